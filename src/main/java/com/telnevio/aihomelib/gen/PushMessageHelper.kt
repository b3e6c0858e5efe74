/*
 * Registers the device for push messages and decodes incoming push JSON. bindPushWithParams wraps
 * its arguments in a GHBindPushP and hands it to bindPush. bindPush turns it into JSON with
 * toBindPushJson, which calls toOsCode for the platform, and posts the text to the Saas server. In
 * the other direction, parsePayload reads the push JSON and calls parseMessageType to turn the
 * numeric msgType into a PushType. parseDeviceType turns the same numeric codes that toOsCode
 * writes back into ClientPlatform values.
 */
package com.telnevio.aihomelib.gen

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONObject
import unnamed.StringUtil2
import java.util.Objects

/**
 * 绑定推送设备
 */
fun WebApi.Companion.bindPush(p: GHBindPushP): Observable<Unit> {
    val a1 = ServerType.Saas
    val j = JsonUtil.toBindPushJson(p)
    // The body is the JSON text of the parameters, and the call yields Observable<Unit>, so
    // callers see only completion or error, not the response content.
    return requireInstance().request(a1, HttpMethod.POST, null, "/push/bind", null, null, j.toString())
}

/**
 * 按各字段构造 GHBindPushP 并绑定推送设备
 */
fun WebApi.Companion.bindPushWithParams(
    aliDeviceId: String? = null,
    brand: String? = null,
    os: ClientPlatform? = null,
    sysVersion: String? = null,
    androidSys: Int? = null,
): Observable<Unit> {
    // Every argument defaults to null, and toBindPushJson drops null fields, so a call with no
    // arguments posts an empty JSON object.
    return bindPush(
        GHBindPushP(
            aliDeviceId = aliDeviceId,
            brand = brand,
            os = os,
            sysVersion = sysVersion,
            androidSys = androidSys
        )
    )
}

fun JsonUtil.Companion.toBindPushJson(p: GHBindPushP): JSONObject {
    val j = JSONObject()
    Objects.requireNonNull(p, "GHBindPushP is null")
    // A field is written only when it is non-null, so unset values are left out as keys rather
    // than sent as JSON nulls.
    p.aliDeviceId?.let { j.put("aliDeviceId", it) }
    p.brand?.let { j.put("brand", it) }
    // The platform is sent as its numeric code, for example PadAndroid becomes 2; if toOsCode
    // returns null, org.json's put removes the key instead of storing null.
    p.os?.let { j.put("os", this.toOsCode(it)) }
    p.sysVersion?.let { j.put("sysVersion", it) }
    p.androidSys?.let { j.put("androidSys", it) }
    return j
}
/**
 * 将 JSON 推送内容解析为对象。
 * content 形如：
 * {
 *   "msgType": "2001",
 *   "msgDetail": { ...string 或 object... },
 *   "msgTime": 1559205342000
 * }
 * 返回 GHPayload，解析失败时返回 null。
 */
internal fun JsonUtil.Companion.parsePayload(content: String?): GHPayload? {
    return try {
        // Null or empty content returns null here before any parsing, so the `!!` on the next line
        // cannot fail.
        if (StringUtil2.isEmpty(content)) return null
        val obj = JSONObject(content!!)
        // A missing or JSON-null msgType gives a null type string, which parseMessageType maps to
        // a null PushType.
        val typeStr = if (obj.has("msgType") && !obj.isNull("msgType")) obj.getString("msgType") else null
        val type = JsonUtil.parseMessageType(typeStr)
        val detail = JsonUtil.getValueOrNull(obj, "msgDetail")
        val msgTime = JsonUtil.getLongOrNull(obj, "msgTime")
        // A payload is still built when the message type is unknown; its type field is simply
        // null.
        GHPayload(type, detail, msgTime)
    } catch (e: Exception) {
        // Any parse failure is printed and turned into null, so callers cannot tell malformed JSON
        // from empty input.
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.parseMessageType(codeStr: String?): PushType? {
    // A null string gives a null code, which falls to the else branch. A non-numeric string
    // throws, which is caught here, and the function returns null.
    val code = try {
        codeStr?.toInt()
    } catch (e: Exception) {
        return null
    }

    // Branch order does not matter because every code is distinct. Codes without a branch map to
    // null, for example 20019, 20026, or the "2001" in the parsePayload example.
    return when (code) {
        // 201 新通告
        201 -> PushType.NewBulletin
        202 -> PushType.NewAD
        1101 -> PushType.TopicLeaveWord
        1102 -> PushType.TopicLike
        1105 -> PushType.TopicRemoval
        1106 -> PushType.CommentRemoval
        1107 -> PushType.TopicAuditFailed
        1108 -> PushType.CommentAuditFailed
        1501 -> PushType.BookLoanAboutExpire
        1502 -> PushType.BookLoanDue
        105 -> PushType.WorkProcessing
        106 -> PushType.WorkFinish
        107 -> PushType.WorkEvaluable
        304 -> PushType.DeviceCalling
        20001 -> PushType.DELIVERY_WILL_START
        20002 -> PushType.DELIVERY_FILES_REVIEWED
        20003 -> PushType.DELIVERY_MATERIAL_READY
        20004 -> PushType.DELIVERY_TAKE_NO
        20005 -> PushType.DELIVERY_EVALUATE
        20006 -> PushType.DELIVERY_KEY_SEND
        20007 -> PushType.WORKORDER_STATE_UPDATED
        20008 -> PushType.WORKORDER_WILL_ABNORMAL_CLOSE
        20009 -> PushType.WORKORDER_ABNORMAL_CLOSED
        20010 -> PushType.WORKORDER_EVALUATE
        20011 -> PushType.WARRANTY_WILL_EXPIRE
        20012 -> PushType.SATISFACTION_EVALUATE
        20013 -> PushType.SERVICE_EVALUATE
        20014 -> PushType.ACTIVITY_WILL_APPOINTMENT
        20015 -> PushType.ACTIVITY_WILL_START
        20016 -> PushType.ACTIVITY_EVALUATE
        20017 -> PushType.ACTIVITY_PRODUCTION_REVIEWED
        20018 -> PushType.READ_NAME_AUTHORIZATION
        20020 -> PushType.ROBOT_ORDER_SUCCESS
        20021 -> PushType.ROBOT_GO
        20022 -> PushType.ROBOT_CANCEL
        20023 -> PushType.ROBOT_ARRIVED
        20024 -> PushType.ROBOT_TIME_OUT
        20025 -> PushType.ROBOT_ABNORMAL
        20027 -> PushType.SMART_CLUB_RESERVATION_SUCCESS
        20028 -> PushType.SMART_CLUB_RESERVATION_FAIL
        20029 -> PushType.SMART_CLUB_ADMISSION
        20030 -> PushType.SMART_CLUB_NO_ENTRY
        20031 -> PushType.SMART_CLUB_ABOUT_EXPIRE
        20032 -> PushType.SMART_CLUB_EXPIRATION
        20033 -> PushType.SMART_CLUB_ORDER_CANCELLATION
        501 -> PushType.InvitationAccepted
        502 -> PushType.BeInvitation
        503 -> PushType.TenantToBeExpiredSoon
        504 -> PushType.TenantsRemoved
        505 -> PushType.BannedUser
        506 -> PushType.UserEnable
        507 -> PushType.AdminModify
        508 -> PushType.PermissionModify
        510 -> PushType.ApplicationPassed
        511 -> PushType.ApplicationRejected
        512 -> PushType.ApplyForAsset
        701 -> PushType.SmartRemind
        702 -> PushType.DeviceEvent
        703 -> PushType.CentralControlUnbinding
        704 -> PushType.CameraSnapPicture
        1301 -> PushType.AnnouncementNotice
        1302 -> PushType.AnnouncementProtocol
        else -> null
    }
}

/**
 * ClientPlatform -> 服务端数字代码。
 */
internal fun JsonUtil.Companion.toOsCode(platform: ClientPlatform?): Int? = when (platform) {
    // These codes are the reverse of parseDeviceType's mapping, so a platform written with this
    // function reads back unchanged.
    ClientPlatform.Android -> 0
    ClientPlatform.IOS -> 1
    ClientPlatform.PadAndroid -> 2
    ClientPlatform.PadIos -> 3
    else -> null
}

/**
 * 解析字符串类型的 OS 值，将服务端数字代码映射为 ClientPlatform。
 */
fun JsonUtil.Companion.parseDeviceType(osTypeStr: String?): ClientPlatform? {
    return try {
        // "2" maps to PadAndroid. An out-of-range "4" hits else and gives null, and "x" throws
        // NumberFormatException, which is caught and also gives null.
        when (osTypeStr?.toInt()) {
            0 -> ClientPlatform.Android
            1 -> ClientPlatform.IOS
            2 -> ClientPlatform.PadAndroid
            3 -> ClientPlatform.PadIos
            else -> null
        }
    } catch (_: Exception) {
        null
    }
}
