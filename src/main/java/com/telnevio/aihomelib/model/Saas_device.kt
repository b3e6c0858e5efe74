/*
 * Converts the smart-home models (devices, zones, IR templates, physical devices, status and
 * property packs) to and from org.json objects, and wraps the device and zone REST endpoints as
 * Observables on the shared WebApi instance. Every object encoder throws NullPointerException for
 * a null model and writes only the fields that are set. Most decoders return null for empty or
 * unparsable text, and nested objects and arrays are read as text with getStringOrNull and passed
 * to the matching decoder. Each request builds its JSON from the arguments, picks server, method
 * and path, and hands requestData a mapper that turns the reply text into the result type. Only
 * controlDevice and debugControlDevice choose the server at call time, through deviceServer().
 */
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
import unnamed.ValuePair

/**
 * The type's number is its place in GHDeviceType counted from 1 (Light is 1, TempLight 2, ...),
 * the numbers written beside the constants.
 */
fun JsonUtil.Companion.encodeGHDeviceType(type: GHDeviceType?): Int? = type?.let { it.ordinal + 1 }

/**
 * Numbers outside 1..count, and text that is not a number, give null.
 */
fun JsonUtil.Companion.decodeGHDeviceType(type: String?): GHDeviceType? {
    // toInt throws on text such as "" or "2.5", which the catch turns into null, while getOrNull
    // covers numbers outside the range. Example: "2" gives index 1, TempLight; "0" gives index -1
    // and so null.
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

/**
 * The protocol number is the ordinal itself with no offset, unlike the device type: "1" gives
 * values()[1], Ys, and "5" falls past COB and gives null.
 */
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

/**
 * Same zero-based mapping as encodeGHDeviceStatus, so "2" decodes to Online and a negative or
 * non-numeric status to null.
 */
fun JsonUtil.Companion.decodeGHDeviceStatus(status: String?): GHDeviceStatus? {
    return try {
        status?.toInt()?.let { GHDeviceStatus.values().getOrNull(it) }
    } catch (e: Exception) {
        null
    }
}

/**
 * Fields left null are omitted from the object, not written as JSON null.
 */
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
        // Null or empty text returns null before any parsing; malformed text throws from
        // JSONObject, is printed by the catch and also gives null.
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
        // keys is decoded in its own try, so a missing or malformed keys array only makes keys
        // null while templateId and groupId are still returned.
        val keys = try {
            val array = js.getJSONArray("keys")
            // isNull keeps null slots in place, and a key that fails to decode also becomes null
            // at its index instead of being dropped, so the array keeps the source's length and
            // positions. Example: [k1, null, k2] gives three entries with the middle one null.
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
        // type is written as the 1-based number from encodeGHDeviceType, so TempLight is written
        // as 2, and decodeGHDevice maps it back.
        type?.let { json.put("type", encodeGHDeviceType(it)) }
        zoneId?.let { json.put("zoneId", it) }
        template?.let { json.put("template", encodeGHTemplateItem(it)) }
        protocol_?.let { json.put("protocol", encodeGHProtocol(it)) }
        // zoneEnable goes through encodeGHBoolEnum; decodeGHDevice reads it back through
        // decodeGHBoolEnum.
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
        // The arguments follow the same order as the GHDevice calls in changeDeviceInfo and
        // createDevice (id, productId, name, address, type, zoneId, template, protocol), then
        // zoneEnable and zoneName. originalType is read as a number and set after construction;
        // encodeGHDevice never writes it, so it only flows from reply to model.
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
        ).apply { originalType = getIntOrNull(js, "originalType") }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHCreateDeviceQ(json: String?): GHCreateDeviceQ? {
    // This decoder has no try, so text that is not a JSON object makes JSONObject throw to the
    // caller instead of giving null.
    if (StringUtil2.isEmpty(json)) {
        return null
    }
    // A device that fails to decode is wrapped as null inside GHCreateDeviceQ rather than making
    // the whole result null.
    return GHCreateDeviceQ(decodeGHDevice(getStringOrNull(JSONObject(json), "device")))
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
    // status is written as its zero-based ordinal, so Offline is sent as 1.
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
    // Wrapping the text as the value of a result key lets one parser accept any JSON value:
    // "[1,2]" comes back as a JSONArray and "5" as a number. When the wrapped text fails to parse,
    // the catch returns the reply text unchanged.
    JSONObject("{\"result\":$json}").get("result")
} catch (e: Exception) {
    json
}

/**
 * Only a null reply gives null; unlike the other decoders there is no isEmpty check, so an empty
 * reply still becomes a GHOrderDevicesQ.
 */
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
    // deviceId goes into the path and, because encodeGHDevice writes id when it is set, also into
    // the body; null arguments are left out, so only the given fields are sent.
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
    // Null fields are omitted from the body. deviceServer() is evaluated when controlDevice is
    // called, so the target is the gateway or the SaaS depending on GHServiceEvents at that
    // moment.
    val body = JSONObject()
    identifier?.let { body.put("identifier", it) }
    value?.let { body.put("value", it) }
    sn?.let { body.put("sn", it) }
    return requireInstance().request(
        deviceServer(),
        HttpMethod.POST,
        path = "/smarthome/devices/%s/control".format(address),
        json = body.toString()
    )
}

/**
 * Same body as controlDevice, for a device that is being set up or tested.
 */
fun WebApi.Companion.debugControlDevice(identifier: String?, value: String?, address: String, sn: String?): Observable<Unit> {
    // Only the path suffix differs from controlDevice, /debug instead of /control, and the server
    // follows the same deviceServer() rule.
    val body = JSONObject()
    identifier?.let { body.put("identifier", it) }
    value?.let { body.put("value", it) }
    sn?.let { body.put("sn", it) }
    return requireInstance().request(
        deviceServer(),
        HttpMethod.POST,
        path = "/smarthome/devices/%s/debug".format(address),
        json = body.toString()
    )
}

/**
 * No body is sent, and the delete always goes to the SaaS even while a gateway is reachable,
 * unlike controlDevice.
 */
fun WebApi.Companion.delDevice(deviceId: String): Observable<Unit> {
    return requireInstance().request(
        ServerType.Saas,
        HttpMethod.DELETE,
        path = "/smarthome/devices/%s".format(deviceId)
    )
}

/**
 * Elements that fail to decode are left out; text that is not a JSON array gives null.
 */
private inline fun <reified T> decodeArray(json: String?, decode: (String) -> T?): Array<T>? {
    // reified T lets toTypedArray create an Array<T> at runtime. Null slots are dropped as well,
    // so indices do not follow the source: [a, null, b] gives two elements. Text "[]" is not
    // empty, so it gives an empty array, while null or empty text gives null.
    if (StringUtil2.isEmpty(json)) return null
    return try {
        val array = JSONArray(json)
        (0 until array.length()).mapNotNull { if (array.isNull(it)) null else decode(array.get(it).toString()) }.toTypedArray()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHTemplatedKeys(keys: GHTemplatedKeys?): JSONObject {
    if (keys == null) throw NullPointerException("GHTemplatedKeys is null")
    val json = JSONObject()
    keys.displayName?.let { json.put("displayName", it) }
    keys.keyId?.let { json.put("keyId", it) }
    keys.keyName?.let { json.put("keyName", it) }
    return json
}

fun JsonUtil.Companion.decodeGHTemplatedKeys(json: String?): GHTemplatedKeys? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        GHTemplatedKeys(getStringOrNull(js, "displayName"), getStringOrNull(js, "keyId"), getStringOrNull(js, "keyName"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHTemplatedErrors(errors: GHTemplatedErrors?): JSONObject {
    if (errors == null) throw NullPointerException("GHTemplatedErrors is null")
    val json = JSONObject()
    errors.fieldPath?.let { json.put("fieldPath", it) }
    errors.value?.let { json.put("value", it) }
    errors.errorCode?.let { json.put("errorCode", it) }
    errors.message?.let { json.put("message", it) }
    return json
}

fun JsonUtil.Companion.decodeGHTemplatedErrors(json: String?): GHTemplatedErrors? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // value is read with getValueOrNull, while the other three fields use getStringOrNull.
        GHTemplatedErrors(getStringOrNull(js, "fieldPath"), getValueOrNull(js, "value"), getStringOrNull(js, "errorCode"), getStringOrNull(js, "message"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHIrTemplatesDetail(detail: GHIrTemplatesDetail?): JSONObject {
    if (detail == null) throw NullPointerException("GHIrTemplatesDetail is null")
    val json = JSONObject()
    detail.requestId?.let { json.put("requestId", it) }
    // Each element of errors and keys goes through its own encoder; decodeGHIrTemplatesDetail
    // reads both arrays back through decodeArray.
    detail.errors?.let { errors -> json.put("errors", toJsonArray(errors) { encodeGHTemplatedErrors(it) }) }
    detail.templateId?.let { json.put("templateId", it) }
    detail.templateName?.let { json.put("templateName", it) }
    detail.keys?.let { keys -> json.put("keys", toJsonArray(keys) { encodeGHTemplatedKeys(it) }) }
    return json
}

fun JsonUtil.Companion.decodeGHIrTemplatesDetail(json: String?): GHIrTemplatesDetail? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // Through decodeArray, an errors or keys element that fails to decode is dropped instead
        // of making the whole detail null.
        GHIrTemplatesDetail(
            getStringOrNull(js, "requestId"),
            decodeArray(getStringOrNull(js, "errors")) { decodeGHTemplatedErrors(it) },
            getStringOrNull(js, "templateId"),
            getStringOrNull(js, "templateName"),
            decodeArray(getStringOrNull(js, "keys")) { decodeGHTemplatedKeys(it) }
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHDeviceStatusPkg(json: String?): GHDeviceStatusPkg? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // status is decoded as the zero-based ordinal, so 1 gives Offline and an unknown number
        // gives null.
        GHDeviceStatusPkg(getStringOrNull(js, "address"), decodeGHDeviceStatus(getStringOrNull(js, "status")))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHGetDeviceStatusQ(json: String?): GHGetDeviceStatusQ? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        // A null or empty deviceStatus text makes decodeArray return null, so the result holds a
        // null array rather than being null itself.
        GHGetDeviceStatusQ(decodeArray(getStringOrNull(JSONObject(json), "deviceStatus")) { decodeGHDeviceStatusPkg(it) })
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHGetDeviceRealPropertiesValP(p: GHGetDeviceRealPropertiesValP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetDeviceRealPropertiesValP is null")
    val json = JSONObject()
    // The request writes the list under properties, while decodeGHGetDeviceRealPropertiesValQ
    // reads the reply from deviceProperty, so the two keys differ.
    p.properties?.let { properties -> json.put("properties", toJsonArray(properties) { encodeGHDeviceProperty(it) }) }
    return json
}

fun JsonUtil.Companion.decodeGHGetDeviceRealPropertiesValQ(json: String?): GHGetDeviceRealPropertiesValQ? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        GHGetDeviceRealPropertiesValQ(decodeArray(getStringOrNull(JSONObject(json), "deviceProperty")) { decodeGHDeviceProperty(it) })
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHPhysicalDeviceConfiguration(c: GHPhysicalDeviceConfiguration?): JSONObject {
    if (c == null) throw NullPointerException("GHPhysicalDeviceConfiguration is null")
    val json = JSONObject()
    c.identifier?.let { json.put("identifier", it) }
    c.value?.let { json.put("value", it) }
    return json
}

fun JsonUtil.Companion.decodeGHPhysicalDeviceConfiguration(json: String?): GHPhysicalDeviceConfiguration? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        GHPhysicalDeviceConfiguration(getStringOrNull(js, "identifier"), getStringOrNull(js, "value"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Only non-null fields are written. "protocol" carries protocol_.
 */
fun JsonUtil.Companion.encodeGHPhysicalDevice(device: GHPhysicalDevice?): JSONObject {
    if (device == null) throw NullPointerException("GHPhysicalDevice is null")
    val json = JSONObject()
    with(device) {
        productId?.let { json.put("productId", it) }
        address?.let { json.put("address", it) }
        template?.let { json.put("template", encodeGHTemplateItem(it)) }
        parent?.let { json.put("parent", it) }
        sn?.let { json.put("sn", it) }
        name?.let { json.put("name", it) }
        deviceId?.let { json.put("deviceId", it) }
        // Here protocol_, type and connectionType are written as the numbers stored in the model,
        // not through the enum encoders used for GHDevice; decodeGHPhysicalDevice reads them back
        // with getIntOrNull.
        protocol_?.let { json.put("protocol", it) }
        type?.let { json.put("type", it) }
        group?.let { json.put("group", it) }
        zoneId?.let { json.put("zoneId", it) }
        connectionType?.let { json.put("connectionType", it) }
        configurations?.let { c -> json.put("configurations", toJsonArray(c) { encodeGHPhysicalDeviceConfiguration(it) }) }
        // deviceMetadata is rebuilt with attachedAddress as its only field and is left out
        // entirely when attachedAddress is null, even if deviceMetadata itself is set.
        deviceMetadata?.attachedAddress?.let { json.put("deviceMetadata", JSONObject().put("attachedAddress", it)) }
        ncpAddress?.let { json.put("ncpAddress", it) }
    }
    return json
}

fun JsonUtil.Companion.decodeGHPhysicalDevice(json: String?): GHPhysicalDevice? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // deviceMetadata is read with optJSONObject, which gives null when the key is missing or
        // not an object, so no GHDeviceMetadata is created then.
        GHPhysicalDevice(
            getStringOrNull(js, "productId"),
            getStringOrNull(js, "address"),
            decodeGHTemplateItem(getStringOrNull(js, "template")),
            getStringOrNull(js, "parent"),
            getStringOrNull(js, "sn"),
            getStringOrNull(js, "name"),
            getStringOrNull(js, "deviceId"),
            getIntOrNull(js, "protocol"),
            getIntOrNull(js, "type"),
            getStringOrNull(js, "group"),
            getStringOrNull(js, "zoneId"),
            getIntOrNull(js, "connectionType"),
            decodeArray(getStringOrNull(js, "configurations")) { decodeGHPhysicalDeviceConfiguration(it) },
            js.optJSONObject("deviceMetadata")?.let { GHDeviceMetadata(getStringOrNull(it, "attachedAddress")) },
            getStringOrNull(js, "ncpAddress")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHGetPhysicalDevicesQ(json: String?): GHGetPhysicalDevicesQ? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        // The list sits under physicalDevices; elements that fail to decode are dropped by
        // decodeArray.
        GHGetPhysicalDevicesQ(decodeArray(getStringOrNull(JSONObject(json), "physicalDevices")) { decodeGHPhysicalDevice(it) })
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHGetDeviceListP(p: GHGetDeviceListP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetDeviceListP is null")
    val json = JSONObject()
    p.zoneId?.let { json.put("zoneId", it) }
    p.sn?.let { json.put("sn", it) }
    p.isAttention?.let { json.put("isAttention", encodeGHBoolEnum(it)) }
    p.isOrder?.let { json.put("isOrder", encodeGHBoolEnum(it)) }
    p.zoneIdAbsent?.let { json.put("zoneIdAbsent", encodeGHBoolEnum(it)) }
    p.page?.let { json.put("page", it) }
    p.size?.let { json.put("size", it) }
    return json
}

fun JsonUtil.Companion.encodeGHGetZoneListP(p: GHGetZoneListP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetZoneListP is null")
    val json = JSONObject()
    p.isOrder?.let { json.put("isOrder", encodeGHBoolEnum(it)) }
    p.getDeviceNum?.let { json.put("getDeviceNum", it) }
    p.page?.let { json.put("page", it) }
    p.size?.let { json.put("size", it) }
    return json
}

/**
 * Every filter is optional; the list comes back as one page with its paging data.
 */
fun WebApi.Companion.getDeviceList(
    zoneId: String? = null,
    sn: String? = null,
    isAttention: GHBoolEnum? = null,
    isOrder: GHBoolEnum? = null,
    zoneIdAbsent: GHBoolEnum? = null,
    page: Int? = null,
    size: Int? = null
): Observable<ValuePair<Array<GHDevice>, GHSaasListResult>> {
    // The filters are passed as JSON text even for this GET, and encodeGHGetDeviceListP leaves out
    // every null filter. isList = true goes with the ValuePair result, which pairs the decoded
    // devices with the paging data.
    val p = GHGetDeviceListP(zoneId, sn, isAttention, isOrder, zoneIdAbsent, page, size)
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/smarthome/devices",
        json = JsonUtil.encodeGHGetDeviceListP(p).toString(),
        mapper = DeviceListDecoder,
        isList = true
    )
}

fun WebApi.Companion.getDeviceInfo(deviceId: String): Observable<GHDevice> {
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/smarthome/devices/%s".format(deviceId),
        mapper = DeviceInfoDecoder
    )
}

/**
 * validateCode is the verification code of an EZVIZ camera; other devices leave it null.
 */
fun WebApi.Companion.createDevice(
    productId: String? = null,
    name: String? = null,
    address: String? = null,
    type: GHDeviceType? = null,
    zoneId: String? = null,
    template: GHTemplateItem? = null,
    protocol: GHProtocol? = null,
    validateCode: String? = null
): Observable<GHCreateDeviceQ> {
    // id is null, so encodeGHDevice writes no id; validateCode is put into the body after encoding
    // because it is not a GHDevice field.
    val body = JsonUtil.encodeGHDevice(GHDevice(null, productId, name, address, type, zoneId, template, protocol))
    validateCode?.let { body.put("validateCode", it) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.POST,
        path = "/smarthome/devices",
        json = body.toString(),
        mapper = CreateDeviceDecoder
    )
}

/**
 * Saves the order of the zone's devices: deviceIds first to last.
 */
fun WebApi.Companion.orderDevices(zoneId: String? = null, deviceIds: Array<String>? = null): Observable<GHOrderDevicesQ> {
    val body = JSONObject()
    zoneId?.let { body.put("zoneId", it) }
    // The ids go out as deviceIdList in the order given; the identity mapper copies each one
    // unchanged.
    deviceIds?.let { ids -> body.put("deviceIdList", JsonUtil.toJsonArray(ids) { it }) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.PUT,
        path = "/smarthome/devices/order",
        json = body.toString(),
        mapper = { JsonUtil.decodeGHOrderDevicesQ(it) }
    )
}

/**
 * Whether the device at address is already bound to a home.
 */
fun WebApi.Companion.checkBindedDevice(productId: String?, address: String?, protocol: Int? = null): Observable<GHCheckBindedDeviceQ> {
    // The query is sent as JSON text even for this GET, and protocol here is a raw Int rather than
    // a GHProtocol as in getDeviceStatus.
    val p = JSONObject()
    productId?.let { p.put("productId", it) }
    address?.let { p.put("address", it) }
    protocol?.let { p.put("protocol", it) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/smarthome/devices/binded",
        json = p.toString(),
        mapper = CheckBindedDeviceDecoder
    )
}

/**
 * The online status of the devices at the given addresses.
 */
fun WebApi.Companion.getDeviceStatus(address: Array<String>?, protocol: GHProtocol? = null): Observable<GHGetDeviceStatusQ> {
    val p = JSONObject()
    address?.let { a -> p.put("address", JsonUtil.toJsonArray(a) { it }) }
    // encodeGHProtocol gives null for a null protocol, so the key is then omitted; a given
    // protocol is written as its ordinal, so ALi is sent as 2.
    JsonUtil.encodeGHProtocol(protocol)?.let { p.put("protocol", it) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/smarthome/devices/status",
        json = p.toString(),
        mapper = { JsonUtil.decodeGHGetDeviceStatusQ(it) }
    )
}

fun WebApi.Companion.getZoneList(
    isOrder: GHBoolEnum? = null,
    getDeviceNum: String? = null,
    page: Int? = null,
    size: Int? = null
): Observable<ValuePair<Array<GHDeviceZone>, GHSaasListResult>> {
    // getDeviceNum is a String and is written as given; isOrder goes through encodeGHBoolEnum in
    // encodeGHGetZoneListP.
    val p = GHGetZoneListP(isOrder, getDeviceNum, page, size)
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/smarthome/zones",
        json = JsonUtil.encodeGHGetZoneListP(p).toString(),
        mapper = ZoneListDecoder,
        isList = true
    )
}

/**
 * The gateways and sub-devices at the given addresses (all when address is null), or the children
 * of parent.
 */
fun WebApi.Companion.getPhysicalDevices(address: Array<String>? = null, parent: String? = null, details: Boolean? = null): Observable<GHGetPhysicalDevicesQ> {
    // With address, parent and details all null the request carries an empty object {}.
    val p = JSONObject()
    address?.let { a -> p.put("address", JsonUtil.toJsonArray(a) { it }) }
    parent?.let { p.put("parent", it) }
    details?.let { p.put("details", it) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/smarthome/physicalDevices",
        json = p.toString(),
        mapper = PhysicalDevicesDecoder
    )
}

/**
 * The catalogue entries of the given products, with their properties.
 */
fun WebApi.Companion.getProducts(productIds: Array<String>?): Observable<GHProductResult> {
    // A null productIds sends an empty object {}.
    val p = JSONObject()
    productIds?.let { ids -> p.put("productIds", JsonUtil.toJsonArray(ids) { it }) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/smarthome/products",
        json = p.toString(),
        mapper = ProductsDecoder
    )
}

fun WebApi.Companion.getProductCategories(page: Int? = null, size: Int? = null, unpaged: Boolean? = null): Observable<ValuePair<Array<GHProductCategory>, GHSaasListResult>> {
    // The mapper decodes the list itself with decodeArray, and null or unparsable list text
    // becomes an empty array rather than null.
    val p = JSONObject()
    page?.let { p.put("page", it) }
    size?.let { p.put("size", it) }
    unpaged?.let { p.put("unpaged", it) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/smarthome/products/categories",
        json = p.toString(),
        mapper = { s: String -> decodeArray(s) { JsonUtil.decodeGHProductCategory(it) } ?: arrayOf() },
        isList = true
    )
}

/**
 * The access token of the IR-code cloud; isUpdate 1 asks for a new one.
 */
fun WebApi.Companion.getRcsToken(isUpdate: Int? = null): Observable<GHRcsToken> {
    // A null isUpdate leaves the flag out, sending an empty object {}.
    val p = JSONObject()
    isUpdate?.let { p.put("isUpdate", it) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/smarthome/rcs/token",
        json = p.toString(),
        mapper = RcsTokenDecoder
    )
}

fun WebApi.Companion.createZone(name: String?, floor: String? = null): Observable<GHDeviceZone> {
    // A null name is left out of the body rather than sent as JSON null.
    val body = JSONObject()
    name?.let { body.put("name", it) }
    floor?.let { body.put("floor", it) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.POST,
        path = "/smarthome/zones",
        json = body.toString(),
        mapper = { JsonUtil.decodeGHDeviceZone(it) }
    )
}

/**
 * zoneId selects the zone in the path; a null name or floor is left as it is.
 */
fun WebApi.Companion.modifyZoneInfo(name: String? = null, floor: String? = null, zoneId: String): Observable<GHDeviceZone> {
    // GHModifyZoneInfoP is built and then read back field by field, so only a non-null name or
    // floor reaches the body.
    val p = GHModifyZoneInfoP(name, floor)
    val body = JSONObject()
    p.name?.let { body.put("name", it) }
    p.floor?.let { body.put("floor", it) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.PUT,
        path = "/smarthome/zones/%s".format(zoneId),
        json = body.toString(),
        mapper = { JsonUtil.decodeGHDeviceZone(it) }
    )
}

/**
 * The zone's devices and scenes stay, without a zone.
 */
fun WebApi.Companion.deleteZone(zoneId: String): Observable<Unit> {
    // No body is sent; the zone id is formatted into the path.
    return requireInstance().request(
        ServerType.Saas,
        HttpMethod.DELETE,
        path = "/smarthome/zones/%s".format(zoneId)
    )
}

/**
 * Saves the order of the zones: zoneIds first to last.
 */
fun WebApi.Companion.orderZones(zoneIds: Array<String>?): Observable<GHOrderZonesQ> {
    // The ids are sent as zoneIdList in the order given; a null zoneIds sends an empty object {}.
    val p = GHOrderZonesP(zoneIds)
    val body = JSONObject()
    p.zoneIdList?.let { ids -> body.put("zoneIdList", JsonUtil.toJsonArray(ids) { it }) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.PUT,
        path = "/smarthome/zones/order",
        json = body.toString(),
        mapper = { JsonUtil.decodeGHOrderZonesQ(it) }
    )
}
