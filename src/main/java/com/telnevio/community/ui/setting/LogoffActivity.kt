/*
 * Runs account cancellation. The logoff button and shadow stay disabled until the policy checkbox
 * is ticked. A press records an analytics event and opens a confirm dialog. Confirming opens an
 * SMS dialog, whose resend callback requests a Logoff-type code and whose submit callback calls
 * logoff with that code. When logoff completes, the screen shows a success dialog and clears the
 * login state. All three dialogs are created lazily on first use and then reused, which the
 * isInitialized checks guard.
 */
package com.telnevio.community.ui.setting

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.aihomelib.utils.BuriedConstants
import com.telnevio.community.ui.base.BaseTopActivity
import com.telnevio.community.ui.dialog.AlertDialog
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.ui.dialog.SmsCodeDialog
import com.telnevio.community.ui.widget.ShadowLayout
import com.telnevio.community.util.ActivityUtil
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import unnamed.AnalyticsTarget

class LogoffActivity : BaseTopActivity() {

    /**
     * These lateinit dialogs must be read only after an isInitialized check or after the method
     * that creates them.
     */
    private lateinit var mNotifyDialog: AlertDialog
    private lateinit var mConfirmDialog: ConfirmDialog
    private lateinit var mSmsDialog: SmsCodeDialog

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTopTitle(R.string.logoff)

        findViewById<ShadowLayout>(R.id.layout_shadow).setEnable(false)

        findViewById<CheckBox>(R.id.checkbox_logoff_read_policy).setOnCheckedChangeListener { _, isChecked ->
            findViewById<ShadowLayout>(R.id.layout_shadow).setEnable(isChecked)
            findViewById<Button>(R.id.btn_logoff).isEnabled = isChecked
        }

        findViewById<TextView>(R.id.text_logoff_policy).setOnClickListener {
            ActivityUtil.openBrowserPage(this, "https://home.vendor.example/privacy_policy/community/app-cancellation-agreement-cn.html", getString(R.string.logoff_policy))
        }

        findViewById<Button>(R.id.btn_logoff).setOnClickListener {

            val params = HashMap<String, Any>()
            params[BuriedConstants.eventKey] = BuriedConstants.logoffEvent
            // The event fires on every press, before confirmation, so it counts attempts rather
            // than completed cancellations.
            AnalyticsTarget.AnalyticsHelper.trackEvent(mService, params, true)

            // The dialog is created once. Its message and button texts are reapplied after each
            // show.
            if (::mConfirmDialog.isInitialized.not()) {

                mConfirmDialog = ConfirmDialog(this, { _, _ ->

                    showSmsDialog()

                }, null)

            }

            mConfirmDialog.show()
            mConfirmDialog.setMessage(R.string.logff_confirm_tip)
            mConfirmDialog.setConfirmText(R.string.logff_confirm)
            mConfirmDialog.setCancelText(R.string.logff_cancel)

        }

    }

    private fun showLogoffSuccessDialog() {

        if (::mNotifyDialog.isInitialized.not()) {
            // The callback handed to the dialog sends the user to the default login screen.
            mNotifyDialog = AlertDialog(this, {
                ActivityUtil.startLoginDefault(this)
            })
        }

        mNotifyDialog.show()
        mNotifyDialog.setMessage(R.string.logoff_success_tip)

    }

    private fun showSmsDialog() {

        if (::mSmsDialog.isInitialized.not()) {
            // The first lambda submits the entered code, the second requests a new code, and the
            // third argument is null.
            mSmsDialog = SmsCodeDialog(
                this,
                { _, code ->

                    showLoading()

                    val service = mService

                    // The phone comes from the current user info and may be null. The second
                    // argument is null. The call is disposed when the activity is destroyed.
                    service
                        .logoff(service.currentUserInfo?.mobilePhone, null, code)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({

                        }, {

                            showToast(it.message)

                            hideLoading()

                        }, {
                            // The SMS dialog closes before the success dialog appears, and login
                            // state is cleared only after logoff succeeds.
                            mSmsDialog.dismiss()

                            showLogoffSuccessDialog()

                            clearLoginState()

                            hideLoading()
                        })

                },
                {
                    mService.getSmsVerifyCode(
                        mService.currentUserInfo?.mobilePhone,
                        null,
                        null,
                        GHVerifyType.Logoff
                    )
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                        }, {
                            showToast(it.message)
                            // Stopping the countdown after a failed request lets the user ask for
                            // a code again right away.
                            mSmsDialog.stopCountdown()
                        })
                },
                null)
        }

        // replaceRange(3..6) swaps characters at indices 3 through 6 inclusive, so "13812345678"
        // becomes "138****5678". The phone needs at least seven characters, or replaceRange
        // throws.
        mSmsDialog.show()
        // Mask the middle digits of the phone number
        mSmsDialog.setTips(
            mService.currentUserInfo?.mobilePhone?.replaceRange(3..6, "****")
        )

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    /**
     * The SMS dialog is dismissed before destruction so its window does not outlive the activity.
     */
    override fun onDestroy() {
        if (::mSmsDialog.isInitialized) {
            mSmsDialog.dismiss()
        }
        super.onDestroy()
    }

    /**
     * The asset manager is reset, and logOut runs only when the manager is not null.
     */
    private fun clearLoginState() {
        mService.assetManager.reset()
        mService.manager?.logOut(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logoff
    }

}
