/*
 * Lets the user change their phone number: they enter a new number with a zone number, request an
 * SMS code, and submit both to the service. The code field's certify provider calls
 * createVerifyObservable, which wraps service.getSmsVerifyCode in sendVerifyCode. Committing calls
 * service.identifyMobilePhone, and only completion of that call sets RESULT_OK and finishes. The
 * companion object's handlers take the activity as a parameter and call back into its instance
 * members. Editing either field re-runs updateCommitButton, and the zone number comes back from
 * PhoneZoneNumActivity through onActivityResult.
 */
package com.telnevio.community.ui.personal

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.login.PhoneZoneNumActivity
import com.telnevio.community.ui.widget.MyCustomEditText
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_modify_phone.*
import unnamed.IntentKey
import unnamed.ResultObserver
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable

/**
 * 修改手机号Activity
 */
class ModifyPhoneActivity : BaseTopActivity() {
    override fun getLayoutId(): Int = R.layout.activity_modify_phone

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // getVerifyObservable returns null, after a toast, when the phone field is empty;
        // otherwise it returns a cold Observable that sends the SMS request when subscribed.
        et_modify_phone_code.setCertifyProvider(object : MyCustomEditText.CertifyProvider {
            override fun getCertifyObservable(): Observable<Unit>? {
                return getVerifyObservable(this@ModifyPhoneActivity)
            }

            override fun onFinish() { }
        })
        setTopTitle(getString(R.string.title_modify_phone))
        // The current login name is shown only when a service is present; otherwise the label
        // keeps its layout text.
        if (this@ModifyPhoneActivity.service != null) {
            val userInfo: GHUserInfo? = this@ModifyPhoneActivity.service?.currentUserInfo
            tv_modify_phone_phone.text = userInfo?.loginName
        }
        // Tapping the zone selector opens the picker, and the chosen zone arrives later in
        // onActivityResult.
        et_modify_phone_phone.setZoneNumSelectListener {
            openZoneNumActivity(this@ModifyPhoneActivity)
        }
        // Any change to the phone or code text recomputes the commit button state.
        et_modify_phone_phone.setChangeListener {
            onPhoneTextChanged(this@ModifyPhoneActivity, it)
        }
        et_modify_phone_code.setChangeListener {
            onCodeTextChanged(this@ModifyPhoneActivity, it)
        }
        btn_modify_phone_commit.setOnClickListener {
            onCommitClick(this@ModifyPhoneActivity, it)
        }
    }

    companion object {
        private const val REQUEST_CODE_OPEN_ZONE_NUM = 0

        private fun getVerifyObservable(activity: ModifyPhoneActivity): Observable<Unit>? {
            return activity.createVerifyObservable()
        }

        private fun showMessage(activity: ModifyPhoneActivity, message: String?) {
            activity.showToast(message)
        }

        private fun openZoneNumActivity(activity: ModifyPhoneActivity) {
            val intent = Intent(activity, PhoneZoneNumActivity::class.java)
            // The current zone number goes to the picker under IntentKey.VALUE, the same key
            // onActivityResult reads back.
            intent.putExtra(IntentKey.VALUE.key, activity.et_modify_phone_phone.zoneNum)
            activity.startActivityForResult(intent, REQUEST_CODE_OPEN_ZONE_NUM)
        }

        private fun onPhoneTextChanged(activity: ModifyPhoneActivity, s: String?) {
            activity.updateCommitButton()
        }

        private fun onCodeTextChanged(activity: ModifyPhoneActivity, s: String?) {
            activity.updateCommitButton()
        }

        @SuppressLint("CheckResult")
        private fun onCommitClick(activity: ModifyPhoneActivity, v: View) {
            // Only an empty phone is rejected here; the code is sent as typed, even when it is
            // empty.
            val phone: String = activity.et_modify_phone_phone.text.toString()
            val zoneNum: String = activity.et_modify_phone_phone.zoneNum
            if (phone.isEmpty()) {
                activity.showToast(R.string.input_correct_mobile_phone_number)
                return
            }
            val code: String = activity.et_modify_phone_code.text.toString()
            // The call runs on the io scheduler and reports on the main thread. The subscriber
            // shows loading on subscribe and hides it on error or completion, and only completion
            // sets RESULT_OK and closes the screen.
            activity.service!!.identifyMobilePhone(phone, zoneNum, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { t -> onVerifyNext(t) },
                    { e -> onVerifyError(activity, e) },
                    { onVerifyComplete(activity) },
                    { d -> onVerifyStart(activity, d) }
                )
        }

        /**
         * Emitted values are ignored; completion alone counts as success.
         */
        private fun onVerifyNext(t: Unit?) {

        }

        /**
         * The service error's message is shown as a toast, and the screen stays open so the user
         * can retry.
         */
        private fun onVerifyError(activity: ModifyPhoneActivity, e: Throwable) {
            activity.hideLoading()
            activity.showToast(e.message)
        }

        private fun onVerifyComplete(activity: ModifyPhoneActivity) {
            activity.hideLoading()
            activity.setResult(RESULT_OK)
            activity.finish()
        }

        private fun onVerifyStart(activity: ModifyPhoneActivity, d: Disposable) {
            activity.showLoading()
        }
    }

    /**
     * The button is enabled when both fields are empty or both are filled, and disabled when
     * exactly one is empty. For example, phone "138" with an empty code disables it. The button
     * and the sd_layout wrapper are always set together.
     */
    fun updateCommitButton() {

        val phone: String = et_modify_phone_phone.text.toString()
        val code: String = et_modify_phone_code.text.toString()
        if (phone.isEmpty() && code.isEmpty()) {
            btn_modify_phone_commit.isEnabled = true
            sd_layout_modify_phone_commit.setEnable(true)
            return
        }
        if (phone.isEmpty()) {
            btn_modify_phone_commit.isEnabled = false
            sd_layout_modify_phone_commit.setEnable(false)
            return
        }
        if (code.isEmpty()) {
            btn_modify_phone_commit.isEnabled = false
            sd_layout_modify_phone_commit.setEnable(false)
            return
        }
        btn_modify_phone_commit.isEnabled = true
        sd_layout_modify_phone_commit.setEnable(true)
    }

    /**
     * The phone and zone are read at call time. Observable.create defers the network request, so
     * each subscription sends a new SMS.
     */
    fun createVerifyObservable(): Observable<Unit>? {
        val phone: String = et_modify_phone_phone.text.toString()
        val zoneNum: String = et_modify_phone_phone.zoneNum
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.input_correct_mobile_phone_number)
            return null
        }
        return Observable.create { emitter -> sendVerifyCode(this, phone, zoneNum, emitter) }
    }

    /**
     * Bridges the service result to the emitter. Completion completes the emitter and toasts
     * success. An error sends the emitter a new message-less Throwable while the service's own
     * message is toasted. With no service, the emitter fails at once.
     */
    private fun sendVerifyCode(
        activity: ModifyPhoneActivity,
        phone: String,
        zoneNum: String,
        emitter: ObservableEmitter<Unit>
    ) {
        val service = activity.service
        if (service != null) {
            service.getSmsVerifyCode(phone, zoneNum, null, GHVerifyType.ModifyPhone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<Unit>() {
                    override fun onError(e: Throwable) {
                        emitter.onError(Throwable())
                        showMessage(activity, e.message)
                    }

                    override fun onNext(t: Unit) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onComplete() {
                        emitter.onComplete()
                        showMessage(
                            activity,
                            activity.getString(R.string.login_verification_success)
                        )
                    }
                })
        } else {
            emitter.onError(Throwable())
        }
    }

    /**
     * The zone field is updated for any RESULT_OK result that carries data; a missing extra leaves
     * the current zone unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            val zoneNum: String? = data.getStringExtra(IntentKey.VALUE.key)
            zoneNum?.run {
                et_modify_phone_phone.zoneNum = this
            }
        }
    }
}
