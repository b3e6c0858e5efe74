/*
 * Defines device endpoints as companion extension functions on YSApi. Each function takes the
 * shared instance via requireInstance and builds a model from the current token and the device
 * arguments. It serializes that model with JsonUtil and hands the JSON text to postUnit for
 * commands, or to postForResult with a matching decoder for queries. Every URL is a getter that
 * joins Constants.ysBaseUrl with a fixed path on each access.
 */
package com.telnevio.aihomelib.http

import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.YSDeviceEncrypt
import com.telnevio.aihomelib.model.YSDeviceExtraCapacity
import com.telnevio.aihomelib.model.YSDeviceMobile
import com.telnevio.aihomelib.model.YSDeviceScene
import com.telnevio.aihomelib.model.YSMirrorCommand
import com.telnevio.aihomelib.model.YSPtzMirror
import com.telnevio.aihomelib.model.decodeYSDeviceExtraCapacity
import com.telnevio.aihomelib.model.decodeYSDeviceMobile
import com.telnevio.aihomelib.model.decodeYSDeviceScene
import com.telnevio.aihomelib.model.encodeYSDeviceEncrypt
import com.telnevio.aihomelib.model.encodeYSDeviceMobile
import com.telnevio.aihomelib.model.encodeYSDeviceScene
import com.telnevio.aihomelib.model.encodeYSPtzMirror
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable

//---------------------------------------关闭设备视频加密-----------------------------------------------

//设备解密
val encryptOffUrl get() = Constants.ysBaseUrl + "/api/lapp/device/encrypt/off"

/**
 * Builds the body at call time with the token as it is then, while doPost checks the token again
 * only at subscription. This endpoint passes code along, unlike enableDeviceEncrypt.
 */
fun YSApi.Companion.disableDeviceEncrypt(deviceSerial: String?, code: String?): Observable<Unit?> {
    return requireInstance().postUnit(encryptOffUrl,
        JsonUtil.encodeYSDeviceEncrypt(YSDeviceEncrypt(requireInstance().token, deviceSerial, code)).toString())
}

//---------------------------------------开启设备视频加密-----------------------------------------------
//设备加密
val encryptOnUrl get() = Constants.ysBaseUrl + "/api/lapp/device/encrypt/on"

/**
 * Sends only the token and serial, with no code argument from this caller.
 */
fun YSApi.Companion.enableDeviceEncrypt(deviceSerial: String?): Observable<Unit?> {
    return requireInstance().postUnit(encryptOnUrl,
        JsonUtil.encodeYSDeviceEncrypt(YSDeviceEncrypt(requireInstance().token, deviceSerial)).toString())
}

//---------------------------------------获取设备场景------------------------------------------------
//查询场景
val sceneStatusUrl get() = Constants.ysBaseUrl + "/api/lapp/device/scene/switch/status"

/**
 * Emits one decoded YSDeviceScene when the reply carries data, then completes.
 */
fun YSApi.Companion.getYsDeviceSceneStatus(deviceSerial: String?): Observable<YSDeviceScene?> {
    return requireInstance().postForResult(sceneStatusUrl,
        JsonUtil.encodeYSDeviceScene(YSDeviceScene(requireInstance().token, deviceSerial)).toString())
    { json -> JsonUtil.decodeYSDeviceScene(json) }
}

//---------------------------------------设置设备场景------------------------------------------------
//设置场景
val sceneSetUrl get() = Constants.ysBaseUrl + "/api/lapp/device/scene/switch/set"

/**
 * Channel and the GHBoolEnum flag go into the same YSDeviceScene model that the status query uses.
 */
fun YSApi.Companion.setYsDeviceSceneSwitch(deviceSerial: String?, channelNo: Int?, enableScene: GHBoolEnum?): Observable<Unit?> {
    return requireInstance().postUnit(sceneSetUrl,
        JsonUtil.encodeYSDeviceScene(YSDeviceScene(requireInstance().token, deviceSerial, channelNo, enableScene))
            .toString())
}

//---------------------------------------查询设备移动状态------------------------------------------------
//查询状态
val mobileStatusUrl get() = Constants.ysBaseUrl + "/api/lapp/device/mobile/status/get"

/**
 * The request body reuses the YSDeviceScene encoder with token and serial only; only the reply is
 * decoded as YSDeviceMobile.
 */
fun YSApi.Companion.getYsDeviceMobileStatus(deviceSerial: String?): Observable<YSDeviceMobile?> {
    return requireInstance().postForResult(mobileStatusUrl,
        JsonUtil.encodeYSDeviceScene(YSDeviceScene(requireInstance().token, deviceSerial)).toString())
    { json -> JsonUtil.decodeYSDeviceMobile(json) }
}

//---------------------------------------设置设备移动状态------------------------------------------------
//设置状态
val mobileSetUrl get() = Constants.ysBaseUrl + "/api/lapp/device/mobile/status/set"

/**
 * Unlike the status query, this command encodes a YSDeviceMobile as its body.
 */
fun YSApi.Companion.setYsDeviceMobileStatus(deviceSerial: String?, channelNo: Int?, status: GHBoolEnum?): Observable<Unit?> {
    return requireInstance().postUnit(mobileSetUrl,
        JsonUtil.encodeYSDeviceMobile(YSDeviceMobile(requireInstance().token, deviceSerial, channelNo, status)).toString())
}

//---------------------------------------获取设备功能集------------------------------------------------
//获取功能集（部分）
val capacityUrl get() = Constants.ysBaseUrl + "/api/lapp/device/capacity"

/**
 * Uses the same token-and-serial body as the scene query; the reply's data is decoded as
 * YSDeviceExtraCapacity.
 */
fun YSApi.Companion.getYsDeviceExtraCapacity(deviceSerial: String?): Observable<YSDeviceExtraCapacity?> {
    return requireInstance().postForResult(capacityUrl,
        JsonUtil.encodeYSDeviceScene(YSDeviceScene(requireInstance().token, deviceSerial)).toString())
    { json -> JsonUtil.decodeYSDeviceExtraCapacity(json) }
}

//---------------------------------------设置摄像机镜像------------------------------------------------
//设置镜像
val ptzMirrorUrl get() = Constants.ysBaseUrl + "/api/lapp/device/ptz/mirror"

/**
 * The mirror command and channel are encoded as a YSPtzMirror; success emits Unit only if the
 * reply has data.
 */
fun YSApi.Companion.setYsPtzMirror(deviceSerial: String?, channelNo: Int?, command: YSMirrorCommand?): Observable<Unit?> {
    return requireInstance().postUnit(ptzMirrorUrl,
        JsonUtil.encodeYSPtzMirror(YSPtzMirror(requireInstance().token, deviceSerial, channelNo, command)).toString())
}
