/*
 * Base activity that looks up the application's NCService when it is created and gives subclasses
 * a wait dialog that closes itself after a timeout. showProgress shows the dialog and schedules
 * one delayed message on the main looper. When that message arrives, onTimeout clears pending
 * messages and dismisses the dialog, and onDestroy removes any message still pending.
 */
package com.telnevio.community.wxapi

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import com.telnevio.community.MainApplication
import com.telnevio.community.util.ActivityUtil
import com.telnevio.community.util.ProgressUtil
import com.telnevio.community.util.ToastUtil
import com.telnevio.communitylib.service.NCService

/**
 * 基础WX Activity
 */
abstract class BaseWXActivity : Activity() {
    val tag: String = this::class.java.simpleName

    var ncService: NCService? = null

    private val timeoutWhat = 1

    /**
     * The callback runs on the main looper, so onTimeout can dismiss the dialog on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg -> handleMessage(msg) }

    private fun handleMessage(msg: Message): Boolean {
        if (msg.what == timeoutWhat) {
            onTimeout()
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false
    }

    /**
     * An override that does not call super leaves the dialog showing and the timeout message in
     * place.
     */
    open fun onTimeout(){
        handler.removeMessages(timeoutWhat)
        ProgressUtil.dismissDialog()
    }

    fun closeActivity(){
        ActivityUtil.openMainActivity(this)
        finish()
    }

    fun closeActivityWithCode(code: Int){
        closeActivity()
    }

    open fun showProgress(){
        if(!isFinishing){
            ProgressUtil.showWaitDialog(this)
            // Removing the old message first means a repeated call restarts the 20-second
            // countdown instead of stacking several timeouts.
            handler.removeMessages(timeoutWhat)
            handler.sendEmptyMessageDelayed(timeoutWhat, 20000L)
        }
    }

    open fun showToastRes(resId: Int){
        ToastUtil.showToastRes(this, resId)
    }

    open fun showToast(msg: String){
        ToastUtil.showToastText(this, msg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the application to be a MainApplication, otherwise it throws
        // ClassCastException.
        ncService = (application as MainApplication).getService()

        Log.d(tag, "onCreate: base")
    }

    override fun onDestroy() {
        super.onDestroy()
        // This keeps a pending timeout from calling onTimeout after the activity is destroyed.
        handler.removeMessages(timeoutWhat)
    }
}
