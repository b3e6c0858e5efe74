/*
 * Asks the user for an SMS verification code. Showing the dialog clears the input and, unless a
 * countdown is still running, calls onSendSmsCode and starts a 59-second countdown on the send
 * button. Confirm checks that the trimmed code has the configured length before passing it, with
 * phoneNumber, to dialogCallback. countdownSubscription is the shared state: it is non-null only
 * while a countdown runs, and stopCountdown or dismissal clears it. The cancel button only hides
 * the dialog, so a running countdown survives and the next show does not send again.
 */
package com.telnevio.community.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.community.R.id as CommunityId
import com.telnevio.community.util.ScreenUtil
import com.telnevio.community.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import unnamed.ConfirmCallback
import unnamed.RequestCode

class SmsCodeDialog(
    context: Context,
    private val dialogCallback: ConfirmCallback<String>,
    private val onSendSmsCode: () -> Unit,
    private val phoneNumber: RequestCode?
) : Dialog(context, R.style.CustomDialog) {

    private var countdownSubscription: Disposable? = null

    init {
        setOwnerActivity(context as Activity)
        // Back presses and outside taps cannot close the dialog, so it closes only through its
        // buttons or through code.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setOnDismissListener { onDismissCleanup(it) }
    }

    private fun onDismissCleanup(di: DialogInterface?) {
        countdownSubscription?.dispose()
        countdownSubscription = null
    }

    private fun onCancelClick(view: View) {
        hide()
    }

    private fun onSureClick(view: View) {
        // Only a code of exactly verification_code_length characters is accepted; anything else
        // shows a toast and leaves the dialog open.
        val code = findViewById<EditText>(CommunityId.edit_sms_code)!!.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(code) && code.length == context.resources.getInteger(R.integer.verification_code_length)) {
            dialogCallback.onConfirm(phoneNumber, code)
        } else {
            ToastUtil.showToastRes(ownerActivity, R.string.logoff_input_sms_code)
        }
    }

    private fun onSendSmsClick(view: View) {
        // 发送验证码
        onSendSmsCode.invoke()
        // 控件倒计时
        startCountdown()
    }

    /**
     * Uses findViewById, so call it only after onCreate has set the content view; before that the
     * !! throws.
     */
    fun setTips(tips: String?) {
        findViewById<TextView>(CommunityId.text_tips)!!.text = tips
    }

    fun bindListeners() {
        findViewById<Button>(CommunityId.btn_cancel)!!.setOnClickListener { onCancelClick(it) }
        findViewById<Button>(CommunityId.btn_sure)!!.setOnClickListener { onSureClick(it) }
        findViewById<TextView>(CommunityId.btn_send_sms_code)!!.setOnClickListener { onSendSmsClick(it) }
    }

    fun startCountdown() {
        findViewById<TextView>(CommunityId.btn_send_sms_code)?.let {
            it.isEnabled = false
            // 从59秒开始倒计时，结束后恢复按钮
            it.text = String.format(
                it.context.getString(R.string.get_verif_tip),
                "59s"
            )
            // interval emits 0 after the first second: time 0 shows 58s and time 58 shows 0s. Time
            // 59, about 60 seconds in, restores the button through stopCountdown.
            countdownSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { time ->
                    if (time <= 58) {
                        val remain = 58 - time
                        it.text =
                            String.format(it.context.getString(R.string.get_verif_tip), "${remain}s")
                    } else {
                        stopCountdown()
                    }
                }
        }
    }

    fun stopCountdown() {
        findViewById<TextView>(CommunityId.btn_send_sms_code)?.let {
            it.text = it.context.getString(R.string.login_get_verification)
            it.isEnabled = true
        }

        countdownSubscription?.dispose()
        countdownSubscription = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutInflater.inflate(R.layout.dialog_sms_code, null))
        val dialogWidth = (ScreenUtil.getScreenWidth(context) * 0.9).toInt()
        window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        bindListeners()
    }

    override fun show() {
        super.show()
        // 显示后，输入框设置空，不复用上次的输入值
        findViewById<EditText>(CommunityId.edit_sms_code)!!.setText("")
        // A null subscription means no countdown is running, as on the first show or after
        // stopCountdown or a dismissal.
        if (countdownSubscription == null) {
            // 没有进行中的倒计时时，自动发送验证码
            onSendSmsCode.invoke()
            startCountdown()
        }
    }

}
