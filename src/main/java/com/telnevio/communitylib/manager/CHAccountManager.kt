/*
 * Turns push payloads for a logged-in session into follow-up actions. Every payload first posts a
 * sticky MessageRefreshEvent, and types not listed below do nothing more. Invitation, removal,
 * approval and authorization pushes re-fetch user assets through the context cast to NCService.
 * Permission changes emit on the shared RefreshSignal subject, a device call is parsed from the
 * payload's JSON detail into a DeviceCallingEvent, and each robot push becomes a TypeHolder event
 * carrying a fixed status string.
 */
package com.telnevio.communitylib.manager

import android.content.Context
import android.util.Log

import com.telnevio.aihomelib.gen.GHPayload
import com.telnevio.aihomelib.gen.PushType
import com.telnevio.aihomelib.manager.AppSessionManager
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.communitylib.service.NCService

import io.reactivex.subjects.PublishSubject

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import unnamed.DeviceCallingEvent
import unnamed.MessageRefreshEvent
import unnamed.RefreshSignal
import unnamed.TypeHolder
import unnamed.subscribeIgnore

class CHAccountManager(
    ctx: Context,
    loginResult: GHLoginResult
) : AppSessionManager(ctx, loginResult) {

    /**
     * This is the same subject that PermissionModify pushes emit on, so subscribers here receive
     * those signals.
     */
    val permissionSubject: PublishSubject<Unit>
        get() = RefreshSignal.subject

    override fun handlePayload(payload: GHPayload) {
        Log.i("msg-", payload.toString())
        // The event is posted sticky, so a subscriber that registers later still gets the latest
        // one. It is posted before the switch, so every push type triggers it.
        EventBus.getDefault().postSticky(MessageRefreshEvent(false))
        when (payload.type) {
            // These branches cast context to NCService, and any other context type throws
            // ClassCastException. The returned stream is started through subscribeIgnore, and its
            // result is not used here.
            PushType.BeInvitation -> {
                (context as NCService).getUserAssets().subscribeIgnore()
            }
            PushType.TenantsRemoved -> {
                (context as NCService).getUserAssets().subscribeIgnore()
            }
            // Real-name authorization affects both assets and user info, so both requests are
            // started, each one independently.
            PushType.READ_NAME_AUTHORIZATION -> {
                (context as NCService).getUserAssets().subscribeIgnore()
                (context as NCService).fetchUserInfo().subscribeIgnore()
            }
            PushType.PermissionModify -> {
                RefreshSignal.subject.onNext(Unit)
            }
            PushType.DeviceCalling -> {
                // These are declared outside the try block, so whatever was parsed before a
                // failure is still posted.
                var url: String? = null
                var deviceCode: String? = null
                try {
                    // If "thumbUrl" is missing, url stays null and deviceCode is still read.
                    val json = JSONObject(payload.detail.toString())
                    url = if (json.has("thumbUrl")) json.getString("thumbUrl") else null
                    // getString throws if deviceCode is missing, and the catch then leaves it
                    // null. For example, {"thumbUrl":"a"} gives url "a" and a null code.
                    deviceCode = json.getString("deviceCode")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Logger.log("msg-receiver", "url: $url, code: $deviceCode")
                // The event is posted even when parsing failed, so it can carry a null url and a
                // null code.
                EventBus.getDefault().post(DeviceCallingEvent(url, deviceCode))
            }
            PushType.ApplicationPassed -> {
                (context as NCService).getUserAssets().subscribeIgnore()
            }
            PushType.ROBOT_ORDER_SUCCESS -> {
                // Each robot push type maps to one fixed status string wrapped in a TypeHolder
                // event.
                EventBus.getDefault().post(TypeHolder("ORDER_SUCCESS"))
            }
            PushType.ROBOT_GO -> {
                EventBus.getDefault().post(TypeHolder("ROBOT_ARRIVING"))
            }
            PushType.ROBOT_CANCEL -> {
                EventBus.getDefault().post(TypeHolder("ORDER_CANCELED"))
            }
            PushType.ROBOT_ARRIVED -> {
                EventBus.getDefault().post(TypeHolder("ROBOT_ARRIVED"))
            }
            PushType.ROBOT_TIME_OUT -> {
                EventBus.getDefault().post(TypeHolder("ROBOT_TAKE_TIMEOUT"))
            }
            PushType.ROBOT_ABNORMAL -> {
                EventBus.getDefault().post(TypeHolder("ABNORMAL"))
            }
            else -> {}
        }
    }
}
