package com.telnevio.community.ui.monitor

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.telnevio.communitylib.model.MiliEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.IntentKey

/**
 * Opens MiliIncomingActivity for every ringing IoT-RTC call: NCService.subscribeRtcEvents posts a
 * MiliEvent for each call message with status 1. It must be registered once, at the app's start
 * (MainApplication.onCreate calls register).
 */
object MiliCallLauncher {
    private var context: Context? = null

    fun register(context: Context) {
        this.context = context.applicationContext
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The screen reads the call back from the DATA extra as the message's JSON. A new task is
     * needed because the start comes from the application context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMiliEvent(event: MiliEvent) {
        val message = event.callMessage ?: return
        val context = context ?: return
        val intent = Intent(context, MiliIncomingActivity::class.java)
            .putExtra(IntentKey.DATA.key, Gson().toJson(message))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
