/*
 * Converts the EZVIZ camera models to and from JSON. decodeYSHttpResponse reads the outer {code,
 * msg, data} reply and keeps data as text. A second decoder, such as decodeYSDeviceScene,
 * decodeYSDeviceMobile or decodeYSDeviceExtraCapacity, then parses that text. The encoders build
 * the request fields from parameter models and skip null fields. On/off flags go through
 * encodeGHBoolEnum and decodeGHBoolEnum, and the mirror command uses a fixed number table.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONObject
import unnamed.StringUtil2

/**
 * The EZVIZ envelope {code, msg, data}; data is kept as raw text.
 */
fun JsonUtil.Companion.decodeYSHttpResponse(json: String?): YSHttpResponse? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // The constructor takes data first, then code and msg, which differs from the envelope's
        // key order; keep the argument order in step with YSHttpResponse.
        YSHttpResponse(getStringOrNull(js, "data"), getStringOrNull(js, "code"), getStringOrNull(js, "msg"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Form fields for the encrypt on/off calls; null fields are left out.
 */
fun JsonUtil.Companion.encodeYSDeviceEncrypt(p: YSDeviceEncrypt?): JSONObject {
    // Throws on a null model; accessToken, deviceSerial and validateCode are each put only when
    // set.
    if (p == null) throw NullPointerException("YSDeviceEncrypt is null")
    val json = JSONObject()
    p.accessToken?.let { json.put("accessToken", it) }
    p.deviceSerial?.let { json.put("deviceSerial", it) }
    p.validateCode?.let { json.put("validateCode", it) }
    return json
}

/**
 * enable goes as 0 or 1 (GHBoolEnum).
 */
fun JsonUtil.Companion.encodeYSDeviceScene(p: YSDeviceScene?): JSONObject {
    if (p == null) throw NullPointerException("YSDeviceScene is null")
    val json = JSONObject()
    p.accessToken?.let { json.put("accessToken", it) }
    p.deviceSerial?.let { json.put("deviceSerial", it) }
    p.channelNo?.let { json.put("channelNo", it) }
    // enable is the only field converted; channelNo is put as its integer.
    p.enable?.let { json.put("enable", encodeGHBoolEnum(it)) }
    return json
}

/**
 * The scene-status reply's data: {"enable": 0|1}.
 */
fun JsonUtil.Companion.decodeYSDeviceScene(json: String?): YSDeviceScene? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // Reads the same four keys as encodeYSDeviceScene writes, so an enable-only reply gives
        // null for the other three.
        YSDeviceScene(
            getStringOrNull(js, "accessToken"),
            getStringOrNull(js, "deviceSerial"),
            getIntOrNull(js, "channelNo"),
            decodeGHBoolEnum(getStringOrNull(js, "enable"))
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeYSDeviceMobile(p: YSDeviceMobile?): JSONObject {
    // Builds the same fields as encodeYSDeviceScene for the mobile-tracking calls.
    if (p == null) throw NullPointerException("YSDeviceMobile is null")
    val json = JSONObject()
    p.accessToken?.let { json.put("accessToken", it) }
    p.deviceSerial?.let { json.put("deviceSerial", it) }
    p.channelNo?.let { json.put("channelNo", it) }
    p.enable?.let { json.put("enable", encodeGHBoolEnum(it)) }
    return json
}

/**
 * The mobile-status reply's data: {"enable": 0|1}.
 */
fun JsonUtil.Companion.decodeYSDeviceMobile(json: String?): YSDeviceMobile? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        YSDeviceMobile(
            getStringOrNull(js, "accessToken"),
            getStringOrNull(js, "deviceSerial"),
            getIntOrNull(js, "channelNo"),
            decodeGHBoolEnum(getStringOrNull(js, "enable"))
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The capacity reply's data, of which only "ptz_close_scene" (0 or 1) is read.
 */
fun JsonUtil.Companion.decodeYSDeviceExtraCapacity(json: String?): YSDeviceExtraCapacity? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // A missing key or unknown value gives a null flag, while the capacity object itself is
        // still returned.
        YSDeviceExtraCapacity(decodeGHBoolEnum(getStringOrNull(js, "ptz_close_scene")))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * UpDown is 0, LeftRight 1 and Center 2.
 */
fun JsonUtil.Companion.encodeYSMirrorCommand(command: YSMirrorCommand?): Int? = when (command) {
    // An explicit table instead of the ordinal keeps the codes fixed even if the enum's constants
    // are reordered.
    YSMirrorCommand.UpDown -> 0
    YSMirrorCommand.LeftRight -> 1
    YSMirrorCommand.Center -> 2
    null -> null
}

fun JsonUtil.Companion.encodeYSPtzMirror(p: YSPtzMirror?): JSONObject {
    if (p == null) throw NullPointerException("YSPtzMirror is null")
    val json = JSONObject()
    p.accessToken?.let { json.put("accessToken", it) }
    p.deviceSerial?.let { json.put("deviceSerial", it) }
    p.channelNo?.let { json.put("channelNo", it) }
    // command is sent as its number from encodeYSMirrorCommand, for example LeftRight as 1.
    p.command?.let { json.put("command", encodeYSMirrorCommand(it)) }
    return json
}
