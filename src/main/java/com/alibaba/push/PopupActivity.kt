/*
 * Handles a tap on a system push notice: the extras map is copied into a JSONObject, parsed by
 * JsonUtil.parsePayload, and LauncherActivity is started. A one-second Timer then polls
 * ActivityStackManager. Each tick that finds MainActivity on top raises count, and the third such
 * tick dispatches the payload through the application's ghService with this activity as argument,
 * then cancels the timer. The fields count and ticks are shared only by that timer task.
 */
package com.alibaba.push

import android.content.Intent
import android.os.Bundle

import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.gen.parsePayload
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.community.ui.login.LauncherActivity
import com.telnevio.community.ui.main.MainActivity
import com.telnevio.community.util.ActivityStackManager

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

import unnamed.AppContextHolder

class PopupActivity : AndroidPopupActivity() {

    companion object {
        private const val TAG = "PopupActivity-onSysNoticeOpened"
    }

    /**
     * Counts ticks that saw MainActivity on top; they need not be consecutive, so hits at seconds
     * 2, 5 and 9 still trigger the dispatch.
     */
    private var count: Int = 0
    private var ticks: Int = 0
    private lateinit var timer: Timer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.d("PopupActivity-onSysNoticeOpened", "onCreate$count")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d("PopupActivity-onSysNoticeOpened", "onDestroy$count")
    }

    override fun onSysNoticeOpened(title: String, summary: String, extMap: Map<String, String>) {
        Logger.d("PopupActivity-onSysNoticeOpened", "title: $title, content: $summary, extMap: $extMap")
        val jsonObject = JSONObject()
        // Each entry becomes a string-valued JSON field; an empty map yields an empty object.
        for (entry in extMap){
            jsonObject.put(entry.key, entry.value)
        }
        val pushMessage = JsonUtil.parsePayload(jsonObject.toString())
        val intent = Intent(this, LauncherActivity::class.java)
        startActivity(intent)
        // Once MainActivity has been on top for three ticks, hand the payload to the service
        timer = Timer("", false)
        // The delay is zero, so the first check runs at once; ticks passes 60 on the 61st run,
        // about a minute in.
        timer.scheduleAtFixedRate(object : TimerTask(){
            override fun run() {
                Logger.d("PopupActivity-onSysNoticeOpened", "timer + $count")
                // Gives up after a minute without the handoff, so the timer does not run on forever.
                if (++ticks > 60 && count < 3) {
                    timer.cancel()
                    return
                }
                if (ActivityStackManager.getInstance().getTopActivity() is MainActivity){
                    count++
                }

                // Equality holds on one tick only, because cancelling here stops any later runs.
                if (count == 3){
                    // If ghService is null, the payload is skipped but the timer still
                    // stops.
                    val context = AppContextHolder.appContext
                    (context as BaseApplication).ghService?.dispatch(pushMessage, this@PopupActivity)
                    timer.cancel()
                }
            }
        }, 0L, 1000L)
    }


}
