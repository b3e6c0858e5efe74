/*
 * Drives a form where the user enters a phone account, an SMS code and a password, then sets that
 * password and logs in with it. The page type from the launching intent chooses the title, tips
 * and button text before listeners are attached. Sending a code, setting the password and logging
 * in all go through mService. A successful set starts login, and a successful login calls
 * onBackAction with the auth-verify request code, the same code onActivityResult checks before
 * exiting. Every text change in the three fields re-checks the form and enables or disables the
 * commit button.
 */
package com.telnevio.community.ui.login.third

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageButton

import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.community.R as CommunityR
import com.telnevio.community.ui.base.BaseActivity
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.util.Validator

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import unnamed.IntentKey
import unnamed.RequestCode
import unnamed.ResultObserver

class SetPwdThirdLoginActivity: BaseActivity() {

    /** 页面类型 */
    private var pageType = CONST_REQUEST_TYPE_FOR_RESET_PASSWORD

    /** 预设置的手机号 */
    private var presetAccount = ""

    /**
     * Runs before initView, so pageType and presetAccount are settled by the time updatePage reads
     * them; absent extras leave the reset-password defaults in place.
     */
    override fun beforeInit(savedInstanceState: Bundle?) {
        val intent = intent
        if (intent.hasExtra(IntentKey.TYPE.key)) {
            // A present extra with no int value yields 0, which matches no branch in
            // updatePageView, so no setup method runs for it.
            pageType = intent.getIntExtra(IntentKey.TYPE.key, 0)
            Log.d(logTag, "beforeInit: type: $pageType")
        }
        if (intent.hasExtra(IntentKey.PHONE.key)) {
            // A null string extra falls back to empty, which leaves the account field empty and
            // editable on the reset page.
            presetAccount = intent.getStringExtra(IntentKey.PHONE.key) ?: ""
            Log.d(logTag, "beforeInit: account: $presetAccount")
        }
    }

    /**
     * Order matters: updatePage may fill the account field from presetAccount before the change
     * listeners exist, so that fill does not reach them, and setupResetPassword sets the button
     * state itself instead.
     */
    override fun initView(savedInstanceState: Bundle?) {
        updatePage()
        initListeners()
        initData()
    }

    protected open fun initData() {}

    override fun getLayoutId() = R.layout.activity_set_pwd_third_login

    override fun getTopBarId() = 0

    private fun hasAccount(): Boolean {
        return getAccount().isNotEmpty()
    }

    /**
     * Counts characters after trimming, so "12345" or "1234567" fails; whether they are digits is
     * not checked.
     */
    private fun isCodeValid(): Boolean {
        return getCode().length == 6
    }

    private fun isPasswordValid(): Boolean {
        return Validator.isValidPassword(getPassword())
    }

    /**
     * All three checks run in every page type: every page sets the password it submits, so every
     * page shows the password field.
     */
    private fun isFormValid(): Boolean {
        return hasAccount() && isCodeValid() && isPasswordValid()
    }

    /**
     * Reads account and zone when the observable is built, which happens each time the code field
     * asks the provider for one.
     */
    private fun getSendCodeObservable(): Observable<Unit> {
        return createSendCodeObservable(
            getAccount(), getZoneNum(), GHVerifyType.SetPassword
        )
    }

    /**
     * Reads the four values once, so the same account, zone and password reach setPassword and
     * later login.
     */
    private fun submit() {
        if (isFormValid()) {
            val account = getAccount()
            val zone = getZoneNum()
            val code = getCode()
            val password = getPassword()

            Log.d(logTag, "doSubmitAction: $account")
            Log.d(logTag, "doSubmitAction: $zone")

            // 执行设置密码操作
            setPassword(account, zone, code, password)
        } else {
            showToast(R.string.please_check_whether_the_entered_is_correct)
        }
    }

    private fun getCode(): String {
        // The !! throws if the layout lacks this id; the same holds for every other lookup below.
        return findViewById<MyCustomEditText>(CommunityR.id.et_set_pwd_third_login_code)!!.text.toString().trim()
    }

    private fun getPassword(): String {
        return findViewById<MyCustomEditText>(CommunityR.id.et_set_pwd_third_login_pwd)!!.text.toString().trim()
    }

    private fun getAccount(): String {
        return findViewById<MyCustomEditText>(CommunityR.id.et_set_pwd_third_login_account)!!.text.toString().trim()
    }

    /**
     * The zone comes from the account field widget, not from a separate view.
     */
    private fun getZoneNum(): String {
        return findViewById<MyCustomEditText>(CommunityR.id.et_set_pwd_third_login_account)!!.zoneNum
    }

    private fun initListeners() {
        findViewById<AppCompatImageButton>(CommunityR.id.iv_set_pwd_third_login_back)!!
            .setOnClickListener { finish() }

        // The code field asks this provider for an observable when a code should be sent; errors
        // from it arrive as bare Throwables with no message.
        findViewById<MyCustomEditText>(CommunityR.id.et_set_pwd_third_login_code)!!.setCertifyProvider(object : MyCustomEditText.CertifyProvider {
            override fun getCertifyObservable(): Observable<Unit> {
                return getSendCodeObservable()
            }

            override fun onFinish() {
                // do nothing
            }
        })

        findViewById<Button>(CommunityR.id.btn_set_pwd_third_login_commit)!!.setOnClickListener {
            // 提交
            submit()
        }

        // All three fields share the same listener body, so any edit re-runs the full isFormValid
        // check; for example, typing the sixth code digit with a valid account and password
        // enables commit.
        findViewById<MyCustomEditText>(CommunityR.id.et_set_pwd_third_login_account)!!.setChangeListener(object :
            MyCustomEditText.ChangeListener {
            override fun onTextChanged(s: String?) {
                setCommitEnabled(isFormValid())
            }
        })

        findViewById<MyCustomEditText>(CommunityR.id.et_set_pwd_third_login_code)!!.setChangeListener(object :
            MyCustomEditText.ChangeListener {
            override fun onTextChanged(s: String?) {
                setCommitEnabled(isFormValid())
            }
        })

        findViewById<MyCustomEditText>(CommunityR.id.et_set_pwd_third_login_pwd)!!.setChangeListener(object :
            MyCustomEditText.ChangeListener {
            override fun onTextChanged(s: String?) {
                setCommitEnabled(isFormValid())
            }
        })
    }

    private fun updatePage() {
        updatePageView(pageType)
    }

    /**
     * Called only after setPassword completes; the progress shown in setPassword's onSubscribe
     * stays up until this call errors or completes.
     */
    private fun login(account: String, zoneNum: String, pwd: String) {
        mService?.loginByPassword(account, zoneNum, pwd, false)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ResultObserver<GHLoginResult>() {
                // Only logs; leaving the page waits for onComplete.
                override fun onNext(result: GHLoginResult) {
                    Logger.log("SetPwdThirdLoginActivity", "Login-Success -> ${result.userInfo}")
                }

                override fun onError(e: Throwable) {
                    dismissProgress()
                    showToast(e.message)
                }

                override fun onComplete() {
                    dismissProgress()
                    // Passes the auth-verify request code, the same code onActivityResult treats
                    // as the signal to exit.
                    onBackAction(RequestCode.REQUEST_CODE_AUTH_VERIFY.code)
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    /**
     * Wraps the service call in a fresh observable for the code field to subscribe to; it
     * completes only when the SMS request completes and errors in every other case.
     */
    private fun createSendCodeObservable(mobilePhone: String, mobileArea: String, type: GHVerifyType): Observable<Unit> {
        return Observable.create<Unit> {
            it: ObservableEmitter<Unit> ->
            mService?.apply {
                // Checks the field's current text, not the mobilePhone argument, though both come
                // from the account field.
                if (hasAccount()) {
                    getSmsVerifyCode(mobilePhone, mobileArea, type = type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ResultObserver<Unit>() {
                            override fun onNext(ret: Unit) {
                                // do nothing
                            }

                            override fun onError(e: Throwable) {
                                // The emitter gets a new Throwable without the service error; the
                                // message is shown as a toast instead.
                                it.onError(Throwable())
                                showToast(e.message)
                            }

                            override fun onComplete() {
                                it.onComplete()
                                showToast(getString(R.string.login_verification_success))
                            }

                            override fun onSubscribe(d: Disposable) {
                            }
                        })
                } else {
                    // An empty account stops here with a toast and an error, and no request is
                    // sent.
                    showToast(R.string.input_correct_mobile_phone_number)
                    it.onError(Throwable())
                }
            } ?:run {
                // With no service the emitter errors without any toast.
                it.onError(Throwable())
            }
        }
    }

    /**
     * First of two chained service calls: success leads straight into login with the same account,
     * zone and password, so the user is signed in with the new password.
     */
    private fun setPassword(
        account: String, zone: String, verifyCode: String, password: String) {
        mService?.setAccountPwd(account, zone, verifyCode = verifyCode, password = password)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ResultObserver<Unit>() {
                override fun onNext(t: Unit) {
                    // do nothing
                }

                override fun onError(e: Throwable) {
                    dismissProgress()
                    showToast(e.message)
                }

                // Progress opens at subscribe and is closed either in onError here or by login's
                // handlers.
                override fun onSubscribe(d: Disposable) {
                    showProgress()
                }

                override fun onComplete() {
                    login(account, zone, password)
                }
            })
    }

    /**
     * Keeps the button and its shadow wrapper in step, so the look matches the clickable state.
     */
    private fun setCommitEnabled(enabled: Boolean) {
        findViewById<Button>(CommunityR.id.btn_set_pwd_third_login_commit)!!.isEnabled = enabled
        val shadow = findViewById<ShadowLayout>(CommunityR.id.sd_layout_set_pwd_third_login_commit)!!
        shadow.setEnable(enabled)
    }

    private fun setAccountEditable(editable: Boolean) {
        findViewById<MyCustomEditText>(CommunityR.id.et_set_pwd_third_login_account)!!.
            editText.isEnabled = editable
    }

    private fun setAccountText(account: String) {
        findViewById<MyCustomEditText>(CommunityR.id.et_set_pwd_third_login_account)!!.setText(account)
    }

    private fun setCommitText(@StringRes id: Int) {
        findViewById<Button>(CommunityR.id.btn_set_pwd_third_login_commit)!!.setText(id)
    }

    private fun setTitleRes(@StringRes id: Int) {
        findViewById<TextView>(CommunityR.id.tv_set_pwd_third_login_title)!!.setText(id)
    }

    private fun setTipsRes(@StringRes id: Int) {
        findViewById<TextView>(CommunityR.id.tv_set_pwd_third_login_title_tips)!!.setText(id)
    }

    /**
     * Hides the divider together with the field, so no stray line remains.
     */
    private fun setPwdVisible(visible: Boolean) {
        findViewById<MyCustomEditText>(CommunityR.id.et_set_pwd_third_login_pwd)!!.visibility =
            if (visible) View.VISIBLE else View.GONE

        findViewById<View>(CommunityR.id.view_set_pwd_third_login_line_pwd)!!.visibility =
            if (!visible) View.GONE else View.VISIBLE
    }

    private fun setupBindPhone() {
        setTitleRes(R.string.bind_phone_number)
        setTipsRes(R.string.bind_phone_number_tips)
        setPwdVisible(true)

        setCommitText(R.string.bind)
    }

    /**
     * As setupBindPhone; the password field stays visible here as well.
     */
    private fun setupBindPhoneNoPwd() {
        setTitleRes(R.string.bind_phone_number)
        setTipsRes(R.string.bind_phone_number_tips)

        setCommitText(R.string.bind)
    }

    /**
     * Fills the account from the intent and locks it when non-empty, so a reset targets only the
     * given phone.
     */
    private fun setupResetPassword() {
        setTitleRes(R.string.new_login_reset_title)
        setTipsRes(R.string.login_reset_sub_title)

        setCommitText(R.string.submit)

        setAccountText(presetAccount)

        if (hasAccount()) {
            setAccountEditable(false)
        }

        // Needed because the preset text was set before the listeners existed; with code and
        // password still empty, this disables commit at first.
        setCommitEnabled(isFormValid())
    }

    /**
     * Types outside 1, 2 and 3 leave the layout's default title, tips and button text.
     */
    private fun updatePageView(type: Int) {
        Log.d(logTag, "updatePageView: $type")
        when(type) {
            CONST_REQUEST_TYPE_BIND_PHONE_NO_PWD -> setupBindPhoneNoPwd()
            CONST_REQUEST_TYPE_FOR_RESET_PASSWORD -> setupResetPassword()
            CONST_REQUEST_TYPE_BIND_PHONE -> setupBindPhone()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the code sent from login's onComplete; other request codes only reach the base
        // handler.
        if (requestCode == RequestCode.REQUEST_CODE_AUTH_VERIFY.code) {
            exitActivity()
        }
    }

    companion object {
        private const val CONST_REQUEST_TYPE_BIND_PHONE_NO_PWD = 1

        private const val CONST_REQUEST_TYPE_FOR_RESET_PASSWORD = 2

        private const val CONST_REQUEST_TYPE_BIND_PHONE = 3
    }
}
