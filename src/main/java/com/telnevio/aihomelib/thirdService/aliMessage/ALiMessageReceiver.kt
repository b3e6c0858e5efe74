/*
 * Receives push callbacks by extending the push SDK's MessageReceiver and logs each one under the
 * msg-receiver tag. Only two callbacks are forwarded to PushRouter. For a shown notification, the
 * extra map is turned into a JSON string and parsed into a payload for the message handler. For an
 * opened notification, the extra string is parsed the same way and sent to the open handler. All
 * other callbacks only log.
 */
package com.telnevio.aihomelib.thirdService.aliMessage

import android.content.Context
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.telnevio.aihomelib.gen.parsePayload
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONObject
import unnamed.PushRouter

class ALiMessageReceiver : MessageReceiver() {
    override fun onNotification(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: MutableMap<String, String>?
    ) {
        Logger.log(
            "msg-receiver",
            "onNotification: (title=$title; summary=$summary; extraMap=$extraMap;)"
        )

        val jsonObject = JSONObject()
        // A null extraMap skips this loop, so the payload is parsed from the empty object "{}".
        extraMap?.forEach {
            jsonObject.put(it.key, it.value)
        }
        // Serializing to a string lets the shown and opened paths share the same String-based
        // parsePayload.
        val payload = JsonUtil.parsePayload(jsonObject.toString())
        PushRouter.messageHandler().handle(payload)
    }

    /**
     * Pass-through messages are only logged; no PushRouter handler is called for them.
     */
    override fun onMessage(context: Context?, msg: CPushMessage?) {
        Logger.log(
            "msg-receiver",
            "onMessage: AppId->${msg?.appId}; MsgId -> ${msg?.messageId}" +
                    "MsgTitle->${msg?.title}; MsgContent->${msg?.content}"
        )
    }

    override fun onNotificationOpened(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: String?
    ) {
        Logger.log(
            "msg-receiver",
            "onNotificationOpened: (title=$title; summary=$summary; extraMap=$extraMap;)"
        )

        // Here extraMap already arrives as a string, possibly null, and is passed to parsePayload
        // unchanged.
        PushRouter.openHandler().handle(JsonUtil.parsePayload(extraMap))
    }

    override fun onNotificationClickedWithNoAction(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: String?
    ) {
        Logger.log(
            "msg-receiver",
            "onNotificationClickedWithNoAction: (title=$title; summary=$summary; extraMap=$extraMap;)"
        )
    }

    override fun onNotificationReceivedInApp(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: MutableMap<String, String>?,
        openType: Int,
        openActivity: String?,
        openUrl: String?
    ) {
        Logger.log(
            "msg-receiver",
            "onNotificationReceivedInApp: (title=$title; summary=$summary; extraMap=" +
                    "$extraMap; openType=$openType; openActivity=$openActivity; openUrl = $openUrl)"
        )
    }

    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        Logger.log("msg-receiver", "onNotificationRemoved: msgId -> $messageId")
    }
}
