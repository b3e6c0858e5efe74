package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2

/**
 * The type's number is its place in GHDeviceType counted from 1 (Light is 1, TempLight 2, ...),
 * the numbers written beside the constants.
 */
fun JsonUtil.Companion.encodeGHDeviceType(type: GHDeviceType?): Int? = type?.let { it.ordinal + 1 }

/**
 * Numbers outside 1..count, and text that is not a number, give null.
 */
fun JsonUtil.Companion.decodeGHDeviceType(type: String?): GHDeviceType? {
    return try {
        type?.toInt()?.let { GHDeviceType.values().getOrNull(it - 1) }
    } catch (e: Exception) {
        null
    }
}

/**
 * Paas is 0, Ys 1, ALi 2, AuRTC 3 and COB 4.
 */
fun JsonUtil.Companion.encodeGHProtocol(protocol: GHProtocol?): Int? = protocol?.ordinal

fun JsonUtil.Companion.decodeGHProtocol(protocol: String?): GHProtocol? {
    return try {
        protocol?.toInt()?.let { GHProtocol.values().getOrNull(it) }
    } catch (e: Exception) {
        null
    }
}

/**
 * UnActivation is 0, Offline 1 and Online 2.
 */
fun JsonUtil.Companion.encodeGHDeviceStatus(status: GHDeviceStatus?): Int? = status?.ordinal

fun JsonUtil.Companion.decodeGHDeviceStatus(status: String?): GHDeviceStatus? {
    return try {
        status?.toInt()?.let { GHDeviceStatus.values().getOrNull(it) }
    } catch (e: Exception) {
        null
    }
}

fun JsonUtil.Companion.encodeGHKeyItem(item: GHKeyItem?): JSONObject {
    if (item == null) throw NullPointerException("GHKeyItem is null")
    val json = JSONObject()
    item.keyId?.let { json.put("keyId", it) }
    item.isLearned?.let { json.put("isLearned", it) }
    item.keyName?.let { json.put("keyName", it) }
    return json
}

fun JsonUtil.Companion.decodeGHKeyItem(json: String?): GHKeyItem? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        GHKeyItem(getStringOrNull(js, "keyId"), getIntOrNull(js, "isLearned"), getStringOrNull(js, "keyName"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * A null key is written as JSON null, so positions in keys are kept.
 */
fun JsonUtil.Companion.encodeGHTemplateItem(item: GHTemplateItem?): JSONObject {
    if (item == null) throw NullPointerException("GHTemplateItem is null")
    val json = JSONObject()
    item.templateId?.let { json.put("templateId", it) }
    item.groupId?.let { json.put("groupId", it) }
    item.keys?.let { keys -> json.put("keys", toJsonArray(keys) { key -> key?.let { encodeGHKeyItem(it) } }) }
    return json
}

fun JsonUtil.Companion.decodeGHTemplateItem(json: String?): GHTemplateItem? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        val keys = try {
            val array = js.getJSONArray("keys")
            Array(array.length()) { i -> if (array.isNull(i)) null else decodeGHKeyItem(array.get(i).toString()) }
        } catch (e: Exception) {
            null
        }
        GHTemplateItem(getStringOrNull(js, "templateId"), getStringOrNull(js, "groupId"), keys)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Only non-null fields are written. "protocol" carries protocol_.
 */
fun JsonUtil.Companion.encodeGHDevice(device: GHDevice?): JSONObject {
    if (device == null) throw NullPointerException("GHDevice is null")
    val json = JSONObject()
    with(device) {
        id?.let { json.put("id", it) }
        productId?.let { json.put("productId", it) }
        name?.let { json.put("name", it) }
        address?.let { json.put("address", it) }
        type?.let { json.put("type", encodeGHDeviceType(it)) }
        zoneId?.let { json.put("zoneId", it) }
        template?.let { json.put("template", encodeGHTemplateItem(it)) }
        protocol_?.let { json.put("protocol", encodeGHProtocol(it)) }
        zoneEnable?.let { json.put("zoneEnable", encodeGHBoolEnum(it)) }
        zoneName?.let { json.put("zoneName", it) }
    }
    return json
}

fun JsonUtil.Companion.decodeGHDevice(json: String?): GHDevice? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        GHDevice(
            getStringOrNull(js, "id"),
            getStringOrNull(js, "productId"),
            getStringOrNull(js, "name"),
            getStringOrNull(js, "address"),
            decodeGHDeviceType(getStringOrNull(js, "type")),
            getStringOrNull(js, "zoneId"),
            decodeGHTemplateItem(getStringOrNull(js, "template")),
            decodeGHProtocol(getStringOrNull(js, "protocol")),
            decodeGHBoolEnum(getStringOrNull(js, "zoneEnable")),
            getStringOrNull(js, "zoneName")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHCreateDeviceQ(json: String?): GHCreateDeviceQ? {
    if (StringUtil2.isEmpty(json)) {
        return null
    }
    return GHCreateDeviceQ(decodeGHDevice(json))
}

fun JsonUtil.Companion.encodeGHDeviceZone(zone: GHDeviceZone?): JSONObject {
    if (zone == null) throw NullPointerException("GHDeviceZone is null")
    val json = JSONObject()
    zone.id?.let { json.put("id", it) }
    zone.name?.let { json.put("name", it) }
    zone.floor?.let { json.put("floor", it) }
    return json
}

fun JsonUtil.Companion.decodeGHDeviceZone(json: String?): GHDeviceZone? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        GHDeviceZone(getStringOrNull(js, "id"), getStringOrNull(js, "name"), getStringOrNull(js, "floor"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHDeviceProperty(property: GHDeviceProperty?): JSONObject {
    if (property == null) throw NullPointerException("GHDeviceProperty is null")
    val json = JSONObject()
    property.address?.let { json.put("address", it) }
    property.identifier?.let { json.put("identifier", it) }
    property.value?.let { json.put("value", it) }
    return json
}

fun JsonUtil.Companion.decodeGHDeviceProperty(json: String?): GHDeviceProperty? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        GHDeviceProperty(getStringOrNull(js, "address"), getStringOrNull(js, "identifier"), getStringOrNull(js, "value"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHDeviceStatusPkg(pkg: GHDeviceStatusPkg?): JSONObject {
    if (pkg == null) throw NullPointerException("GHDeviceStatusPkg is null")
    val json = JSONObject()
    pkg.address?.let { json.put("address", it) }
    pkg.status?.let { json.put("status", encodeGHDeviceStatus(it)) }
    return json
}

fun JsonUtil.Companion.encodeGHGatewayStatus(status: GHGatewayStatus?): JSONObject {
    if (status == null) throw NullPointerException("GHGatewayStatus is null")
    val json = JSONObject()
    status.sn?.let { json.put("sn", it) }
    status.status?.let { json.put("status", it) }
    status.activeTime?.let { json.put("activeTime", it) }
    status.lastOnlineTime?.let { json.put("lastOnlineTime", it) }
    return json
}

fun JsonUtil.Companion.encodeGHPanelKey(key: GHPanelKey?): JSONObject {
    if (key == null) throw NullPointerException("GHPanelKey is null")
    val json = JSONObject()
    key.keyId?.let { json.put("keyId", it) }
    key.value?.let { json.put("value", it) }
    return json
}

fun JsonUtil.Companion.decodeGHGetBindStatusQ(json: String?): GHGetBindStatusQ? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        GHGetBindStatusQ(getStringOrNull(JSONObject(json), "bindStatus"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHCheckBindedDeviceQ(json: String?): GHCheckBindedDeviceQ? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        GHCheckBindedDeviceQ(getBooleanOrNull(JSONObject(json), "success"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The reply's result is kept as it came: a JSON value, or the text itself when it is not JSON.
 */
private fun rawResult(json: String): Any = try {
    JSONObject("{\"result\":$json}").get("result")
} catch (e: Exception) {
    json
}

fun JsonUtil.Companion.decodeGHOrderDevicesQ(json: String?): GHOrderDevicesQ? = json?.let { GHOrderDevicesQ(rawResult(it)) }

fun JsonUtil.Companion.decodeGHOrderZonesQ(json: String?): GHOrderZonesQ? = json?.let { GHOrderZonesQ(rawResult(it)) }

/**
 * Device control goes to the gateway while one is reachable on the LAN, otherwise to the SaaS.
 */
private fun deviceServer(): ServerType = if (GHServiceEvents.hasCurrentMessage()) ServerType.Gateway else ServerType.Saas

/**
 * deviceId selects the device in the path; the body carries the other fields.
 */
fun WebApi.Companion.changeDeviceInfo(
    productId: String? = null,
    name: String? = null,
    address: String? = null,
    type: GHDeviceType? = null,
    zoneId: String? = null,
    template: GHTemplateItem? = null,
    protocol: GHProtocol? = null,
    deviceId: String
): Observable<Unit> {
    val device = GHDevice(deviceId, productId, name, address, type, zoneId, template, protocol)
    return requireInstance().request(
        ServerType.Saas,
        HttpMethod.PUT,
        path = "/smarthome/devices/%s".format(deviceId),
        json = JsonUtil.encodeGHDevice(device).toString()
    )
}

/**
 * Writes value to the property identifier of the device at address; sn names the device the
 * request is about (the device's own address for a plain device).
 */
fun WebApi.Companion.controlDevice(identifier: String?, value: String?, address: String, sn: String?): Observable<Unit> {
    val body = JSONObject()
    identifier?.let { body.put("identifier", it) }
    value?.let { body.put("value", it) }
    sn?.let { body.put("sn", it) }
    return requireInstance().request(
        deviceServer(),
        HttpMethod.POST,
        path = "/smarthome/devices/%s:control".format(address),
        json = body.toString()
    )
}

/**
 * Same body as controlDevice, for a device that is being set up or tested.
 */
fun WebApi.Companion.debugControlDevice(identifier: String?, value: String?, address: String, sn: String?): Observable<Unit> {
    val body = JSONObject()
    identifier?.let { body.put("identifier", it) }
    value?.let { body.put("value", it) }
    sn?.let { body.put("sn", it) }
    return requireInstance().request(
        deviceServer(),
        HttpMethod.POST,
        path = "/smarthome/devices/%s:debug".format(address),
        json = body.toString()
    )
}

fun WebApi.Companion.delDevice(deviceId: String): Observable<Unit> {
    return requireInstance().request(
        ServerType.Saas,
        HttpMethod.DELETE,
        path = "/smarthome/devices/%s".format(deviceId)
    )
}
