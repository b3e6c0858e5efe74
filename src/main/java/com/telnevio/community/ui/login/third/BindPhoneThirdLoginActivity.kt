/*
 * A screen for binding a phone number to a third-party login. It reads the login type and auth
 * token from the launching intent and collects the phone number, its zone number, an SMS code and
 * a password. The submit button is enabled only while all three checks pass. A code request runs
 * through the code field's certify provider, and the zone picker returns under request code 1.
 * Submit sends everything with the auth token to bindPhoneNumber. On completion it calls
 * onBackAction with REQUEST_CODE_AUTH_VERIFY, and errors are sent either to the apartment screen
 * or to a message. All views are looked up through viewCache.
 */
package com.telnevio.community.ui.login.third

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.gyf.immersionbar.ImmersionBar
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.community.R.id as CommunityId
import com.telnevio.community.ui.base.BaseActivity
import com.telnevio.community.ui.login.PhoneZoneNumActivity
import com.telnevio.community.ui.property.ApartmentActivity
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.util.Validator

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import unnamed.ApiException
import unnamed.IntentKey
import unnamed.RequestCode
import unnamed.ResultObserver
import io.reactivex.disposables.Disposable as SubscriptionHandle

/**
 * 第三方登录 -- 绑定手机
 */
class BindPhoneThirdLoginActivity : BaseActivity() {
    /**
     * Caches views by id. Only non-null results are stored, so an id that is not found is looked
     * up again on every call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Stays empty unless the intent carries the AUTH extra, and it is sent unchanged with the bind
     * request.
     */
    private var authToken = ""

    private var loginType = 0

    private val password: String
        get() = (getCachedView(CommunityId.et_bind_phone_pwd) as MyCustomEditText).text.toString()

    private val account: String
        get() = (getCachedView(CommunityId.et_bind_phone_account) as MyCustomEditText).text.toString()

    private val verifyCode: String
        get() = (getCachedView(CommunityId.et_bind_phone_code) as MyCustomEditText).text.toString()

    /**
     * The zone number lives on the account field itself and not on a separate input.
     */
    private val zoneNum: String
        private get() = (getCachedView(CommunityId.et_bind_phone_account) as MyCustomEditText).zoneNum

    /**
     * 判断密码是否有效
     */
    private fun isPasswordValid(): Boolean {
        return Validator.isValidPassword(password)
    }

    private fun isAccountFilled(): Boolean {
        return account.isNotEmpty()
    }

    private fun isCodeComplete(): Boolean {
        // The length must be exactly 6, so "12345" and "1234567" both fail.
        return verifyCode.length == 6
    }

    private fun isFormValid(): Boolean {
        return isAccountFilled() && isCodeComplete() && isPasswordValid()
    }

    /**
     * Validity is checked again here because the button is kept in step only by the change
     * listeners and by the first refresh.
     */
    private fun submitBind() {
        if (!isFormValid()) {
            showToast(R.string.please_check_whether_the_entered_is_correct)
            return
        }
        // Each getter reads its field again, so the values are copied into locals once and one
        // consistent set is sent.
        val account = account
        val zoneNum = zoneNum
        val verifyType = GHVerifyType.Bind
        val verifyCode = verifyCode
        val password = password
        Log.d(logTag, "doSubmit: $account")
        Log.d(logTag, "doSubmit: $zoneNum")
        Log.d(logTag, "doSubmit: $verifyType")
        submitBindRequest(account, zoneNum, verifyCode, authToken, password)
    }

    private fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone_third_login
    }

    override fun getTopBarId(): Int {
        return 0
    }

    /**
     * A missing extra leaves the defaults in place: type 0 and an empty token.
     */
    override fun beforeInit(savedInstanceState: Bundle?) {
        val intent = intent
        if (intent.hasExtra(IntentKey.TYPE.key)) {
            loginType = intent.getIntExtra(IntentKey.TYPE.key, 0)
            Log.d(logTag, "beforeInit: type: $loginType")
        }
        if (intent.hasExtra(IntentKey.AUTH.key)) {
            authToken = intent.getStringExtra(IntentKey.AUTH.key) ?: ""
            Log.d(logTag, "beforeInit: token set")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        init()
    }

    /**
     * The button state is set before the listeners are attached. With the code field empty, its
     * length is not 6, so the submit button starts disabled.
     */
    private fun init() {
        setupViews()
        setupListeners()
        fillSavedAccount()
    }

    private fun setupViews() {
        setupImmersionBar()
        refreshSubmitState()
    }

    private fun bindClickListeners() {
        (getCachedView(CommunityId.iv_bind_phone_back) as ImageView).setOnClickListener { finish() }
        (getCachedView(CommunityId.btn_bind_phone_commit) as Button).setOnClickListener { submitBind() }
        (getCachedView(CommunityId.et_bind_phone_code) as MyCustomEditText).setCertifyProvider(object :
            MyCustomEditText.CertifyProvider {
            override fun getCertifyObservable(): Observable<Unit> {
                return createVerifyCodeObservable()
            }

            override fun onFinish() {}
        })
        (getCachedView(CommunityId.et_bind_phone_account) as MyCustomEditText).setZoneNumSelectListener {
            // The current zone number is passed so the picker knows it. The choice comes back in
            // onActivityResult under request code 1.
            val intent = Intent(this, PhoneZoneNumActivity::class.java)
            intent.putExtra(IntentKey.VALUE.key, zoneNum)
            startActivityForResult(intent, 1)
        }
    }

    private fun refreshSubmitState() {
        val formValid = isFormValid()
        setSubmitEnabled(formValid)
    }

    private fun bindInputListeners() {
        (getCachedView(CommunityId.et_bind_phone_account) as MyCustomEditText).setChangeListener {
            setSubmitEnabled(isFormValid())
        }
        (getCachedView(CommunityId.et_bind_phone_code) as MyCustomEditText).setChangeListener {
            setSubmitEnabled(isFormValid())
        }
        (getCachedView(CommunityId.et_bind_phone_pwd) as MyCustomEditText).setChangeListener {
            setSubmitEnabled(isFormValid())
        }
    }

    private fun setupListeners() {
        bindInputListeners()
        bindClickListeners()
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    private fun setupImmersionBar() {
        ImmersionBar.with(this).titleBar(findViewById(R.id.iv_bind_phone_back)).init()
    }

    /**
     * Observable.create runs its block on each subscription. It emits no items, only a completion
     * or an error. An empty account shows a toast and fails before any request is made. A null
     * ncService fails with no message. Each error is a new bare Throwable, so the subscriber never
     * gets the cause, and the server's message is shown here instead.
     */
    private fun createVerifyCodeObservable(): Observable<Unit> {
        val observable = Observable.create<Unit> { emitter ->
            if (!isAccountFilled()) {
                showToast(R.string.input_correct_mobile_phone_number)
                emitter.onError(Throwable())
            } else {
                val ncService = ncService
                if (ncService != null) {
                    ncService.getSmsVerifyCode(
                        account,
                        zoneNum,
                        null,
                        GHVerifyType.Bind
                    ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ResultObserver<Unit>() {
                            override fun onSubscribe(d: SubscriptionHandle) {
                            }

                            override fun onError(e: Throwable) {
                                emitter.onError(Throwable())
                                showMessage(e.message)
                            }

                            // The emitter completes first, then the success text is shown.
                            override fun onComplete() {
                                emitter.onComplete()
                                showMessage(getString(R.string.login_verification_success))
                            }

                            override fun onNext(value: Unit) {}
                        })
                } else {
                    emitter.onError(Throwable())
                }
            }
        }
        return observable
    }

    /**
     * Binds the phone number to the third-party login and returns once it succeeds.
     */
    private fun submitBindRequest(
        account: String,
        zoneNum: String,
        verifyCode: String,
        authToken: String,
        password: String
    ) {
        // When ncService is null it returns silently: no progress indicator and no message.
        val service = ncService ?: return
        service.bindPhoneNumber(
            account,
            zoneNum,
            verifyCode,
            password,
            authToken
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<GHLoginResult>() {
                // The progress indicator is shown on subscribe and dismissed in both onError and
                // onComplete, so it closes on either outcome.
                override fun onSubscribe(d: SubscriptionHandle) {
                    showProgress()
                }

                override fun onError(e: Throwable) {
                    dismissProgress()
                    handleBindError(e)
                }

                // Only logs the result. Success is handled in onComplete.
                override fun onNext(loginResult: GHLoginResult) {
                    Log.d(logTag, "onNext: Bind-Success -> " + loginResult.userInfo)
                }

                override fun onComplete() {
                    dismissProgress()
                    // REQUEST_CODE_AUTH_VERIFY is the same code that onActivityResult handles by
                    // calling exitActivity.
                    onBackAction(RequestCode.REQUEST_CODE_AUTH_VERIFY.code)
                }
            })
    }

    /**
     * The checks run in order and the first match wins. Any error that matches neither
     * ApiException case shows e.message.
     */
    private fun handleBindError(e: Throwable) {
        if (e is ApiException && (e as ApiException).errorCode == GHErrorCode.NO_SET_APARTMENT) {
            // The apartment screen is started without finishing this one.
            val intent = Intent(this, ApartmentActivity::class.java)
            startActivity(intent)
        } else if (e is ApiException && "" == (e as ApiException).errorCode.msg) {
            showToast(R.string.wx_saas_resp_phone_null)
        } else {
            showMessage(e.message)
        }
    }

    /**
     * The button and its shadow layout are switched together so they always look the same.
     */
    private fun setSubmitEnabled(enabled: Boolean) {
        (getCachedView(CommunityId.btn_bind_phone_commit) as Button).isEnabled = enabled
        (getCachedView(CommunityId.sd_layout_bind_phone_commit) as ShadowLayout).setEnable(enabled)
    }

    /**
     * Fills the account from the "nid" preference, which is empty when nothing is stored.
     */
    private fun fillSavedAccount() {
        val savedAccount = SharePreferenceHelper.get(
            "nid",
            ""
        ) as String
        (getCachedView(CommunityId.et_bind_phone_account) as MyCustomEditText).setText(savedAccount)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 0 closes this screen only on RESULT_OK. Request 1 applies the picked zone
        // number, or null when no data came back.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        } else if (requestCode == 1) {
            var value: String? = null
            if (data != null) {
                value = data.getStringExtra(IntentKey.VALUE.key)
            }
            (getCachedView(CommunityId.et_bind_phone_account) as MyCustomEditText).setZoneNum(value)
        } else if (requestCode == RequestCode.REQUEST_CODE_AUTH_VERIFY.code) {
            exitActivity()
        }
    }

    companion object
}
