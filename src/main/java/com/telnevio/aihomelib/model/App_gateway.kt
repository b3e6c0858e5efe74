/*
 * Maps gateway and Zigbee payloads between model objects and JSON, and builds the WebApi calls
 * that send them. Each decodeX turns JSON text into a model object; it returns null for empty or
 * unparseable text and prints the exception rather than throwing. Each encodeX throws on a null
 * argument and writes only the non-null fields. The WebApi extensions encode a parameter object
 * into the request body, pick a server, and hand the response text to a decoder through
 * requestData's mapper. Most pick ServerType.Gateway when GHServiceEvents.hasCurrentMessage() is
 * true and Saas otherwise, while setGatewayWiFi, getGatewayId and getGatewayInfo always use Saas.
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
 * Null comes back for null or empty text and for text the JSONObject constructor rejects, since
 * that exception is caught below; otherwise a device is built from whatever getStringOrNull
 * returns for each of the seven keys.
 */
fun JsonUtil.Companion.decodeGHZigbeeDevice(text: String?): GHZigbeeDevice? {
    try {
        if (StringUtil2.isEmpty(text)) {
            return null
        }

        val json = JSONObject(text)

        return GHZigbeeDevice(
            getStringOrNull(json, "address"),
            getStringOrNull(json, "driver"),
            getStringOrNull(json, "productId"),
            getStringOrNull(json, "type"),
            getStringOrNull(json, "softVer"),
            getStringOrNull(json, "hardVer"),
            getStringOrNull(json, "manufacturer")
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

fun JsonUtil.Companion.encodeGHZigbeeDevice(device: GHZigbeeDevice?): JSONObject {
    // Null fields are left out of the object rather than written as JSON null, so decoding the
    // result sees those keys as absent.
    if (device == null) throw NullPointerException("GHZigbeeDevice is null")

    return JSONObject().also {
        device.address?.let { p -> it.put("address", p) }
        device.driver?.let { p -> it.put("driver", p) }
        device.productId?.let { p -> it.put("productId", p) }
        device.type?.let { p -> it.put("type", p) }
        device.softVer?.let { p -> it.put("softVer", p) }
        device.hardVer?.let { p -> it.put("hardVer", p) }
        device.manufacturer?.let { p -> it.put("manufacturer", p) }
    }
}

fun JsonUtil.Companion.decodeGHNsdpExtend(text: String?): GHNsdpExtend? {
    try {
        if (StringUtil2.isEmpty(text)) {
            return null
        }

        val json = JSONObject(text)

        return GHNsdpExtend(getBooleanOrNull(json, "whitelistStatus"))
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

fun JsonUtil.Companion.encodeGHNsdpExtend(extend: GHNsdpExtend?): JSONObject {
    if (extend == null) throw NullPointerException("GHNsdpExtend is null")

    return JSONObject().also {
        extend.whitelistStatus?.let { p -> it.put("whitelistStatus", p) }
    }
}

fun JsonUtil.Companion.decodeGHNsdpToken(text: String?): GHNsdpToken? {
    try {
        if (StringUtil2.isEmpty(text)) {
            return null
        }

        val json = JSONObject(text)

        // The extend key is read as text and decoded separately; decodeGHNsdpExtend catches its
        // own parse errors, so unparseable extend text only leaves extend null while token and
        // expireTime are kept.
        return GHNsdpToken(
            getStringOrNull(json, "token"),
            getLongOrNull(json, "expireTime"),
            decodeGHNsdpExtend(if (json.has("extend") && !json.isNull("extend")) json.getString("extend") else null)
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

fun JsonUtil.Companion.encodeGHNsdpToken(token: GHNsdpToken?): JSONObject {
    if (token == null) throw NullPointerException("GHNsdpToken is null")

    return JSONObject().also {
        token.token?.let { p -> it.put("token", p) }
        token.expireTime?.let { p -> it.put("expireTime", p) }
        // extend is written as a nested JSON object, not as a string.
        token.extend?.let { p -> it.put("extend", encodeGHNsdpExtend(p)) }
    }
}

fun JsonUtil.Companion.decodeGHEnableZigbeeNetworkP(text: String?): GHEnableZigbeeNetworkP? {
    try {
        if (StringUtil2.isEmpty(text)) {
            return null
        }

        val json = JSONObject(text)

        return GHEnableZigbeeNetworkP(getStringOrNull(json, "action"))
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

fun JsonUtil.Companion.encodeGHEnableZigbeeNetworkP(p: GHEnableZigbeeNetworkP?): JSONObject {
    if (p == null) throw NullPointerException("GHEnableZigbeeNetworkP is null")

    return JSONObject().also {
        p.action?.let { action -> it.put("action", action) }
    }
}

fun JsonUtil.Companion.decodeGHNsdpLoginP(text: String?): GHNsdpLoginP? {
    try {
        if (StringUtil2.isEmpty(text)) {
            return null
        }

        val json = JSONObject(text)

        return GHNsdpLoginP(
            getStringOrNull(json, "ip"),
            getIntOrNull(json, "port"),
            getStringOrNull(json, "secret")
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

fun JsonUtil.Companion.encodeGHNsdpLoginP(p: GHNsdpLoginP?): JSONObject {
    if (p == null) throw NullPointerException("GHNsdpLoginP is null")

    return JSONObject().also {
        p.ip?.let { ip -> it.put("ip", ip) }
        p.port?.let { port -> it.put("port", port) }
        p.secret?.let { secret -> it.put("secret", secret) }
    }
}

fun JsonUtil.Companion.decodeGHSetGatewayWiFiP(text: String?): GHSetGatewayWiFiP? {
    try {
        if (StringUtil2.isEmpty(text)) {
            return null
        }

        val json = JSONObject(text)

        return GHSetGatewayWiFiP(
            getStringOrNull(json, "ssid"),
            getStringOrNull(json, "password"),
            getStringOrNull(json, "ip"),
            getStringOrNull(json, "sn")
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

fun JsonUtil.Companion.encodeGHSetGatewayWiFiP(p: GHSetGatewayWiFiP?): JSONObject {
    if (p == null) throw NullPointerException("GHSetGatewayWiFiP is null")

    return JSONObject().also {
        p.ssid?.let { ssid -> it.put("ssid", ssid) }
        p.password?.let { password -> it.put("password", password) }
        p.ip?.let { ip -> it.put("ip", ip) }
        p.sn?.let { sn -> it.put("sn", sn) }
    }
}

/**
 * action defaults to null, and a null action is omitted, so enableZigbeeNetwork(mac = m) posts the
 * body {}.
 */
fun WebApi.Companion.enableZigbeeNetwork(action: String? = null, mac: String): Observable<Unit> {
    return this._enableZigbeeNetwork(GHEnableZigbeeNetworkP(action = action), mac = mac)
}

private fun WebApi.Companion._enableZigbeeNetwork(p: GHEnableZigbeeNetworkP, mac: String): Observable<Unit> {
    // The server is chosen when this function runs, not when the Observable is subscribed, so it
    // reflects GHServiceEvents state at call time.
    val serverType = when (GHServiceEvents.hasCurrentMessage()) {
        true -> ServerType.Gateway
        else -> ServerType.Saas
    }

    val body = JsonUtil.encodeGHEnableZigbeeNetworkP(p).toString()

    // mac is placed into the query string as given; for mac "A1" the path is
    // /smarthome/zigbee/gateway/network?mac=A1.
    return requireInstance().request(serverType, HttpMethod.POST, path = String.format("/smarthome/zigbee/gateway/network?mac=%s", mac), json = body)
}

fun WebApi.Companion.getZigbeeDeviceList(): Observable<ValuePair<Array<GHZigbeeDevice>, GHSaasListResult>> {
    val serverType = when (GHServiceEvents.hasCurrentMessage()) {
        true -> ServerType.Gateway
        else -> ServerType.Saas
    }

    // The mapper produces only the array; the paired GHSaasListResult comes from requestData,
    // which is told by isList = true that the payload is a list.
    return requireInstance().requestData(
        catalogue = serverType,
        method = HttpMethod.GET,
        path = "/smarthome/zigbee/devices",
        mapper = { subStr: String ->
            try {
                val array = JSONArray(subStr)

                val list = mutableListOf<GHZigbeeDevice>()

                // For an empty array the range 0..-1 is empty and the loop does not run; elements
                // that decode to null, such as an empty string entry, are skipped, so the result
                // can be shorter than the array.
                for (i in 0..(array.length() - 1)) {
                    JsonUtil.decodeGHZigbeeDevice(array.get(i).toString())?.also { shortcut -> list.add(shortcut) }
                }

                // return@requestData leaves only the lambda; if the text is not a JSON array the
                // catch falls through to an empty array, so this mapper never returns null.
                return@requestData list.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return@requestData arrayOf<GHZigbeeDevice>()
        },
        isList = true
    )
}

/**
 * All three arguments default to null and null ones are omitted, so nsdpLogin() posts {}.
 */
fun WebApi.Companion.nsdpLogin(ip: String? = null, port: Int? = null, secret: String? = null): Observable<GHNsdpToken> {
    return this._nsdpLogin(GHNsdpLoginP(ip = ip, port = port, secret = secret))
}

private fun WebApi.Companion._nsdpLogin(p: GHNsdpLoginP): Observable<GHNsdpToken> {
    val serverType = when (GHServiceEvents.hasCurrentMessage()) {
        true -> ServerType.Gateway
        else -> ServerType.Saas
    }

    val body = JsonUtil.encodeGHNsdpLoginP(p).toString()

    // The response text goes through decodeGHNsdpToken, which gives null for empty or unparseable
    // text.
    return requireInstance().requestData(
        catalogue = serverType,
        method = HttpMethod.POST,
        path = "/smarthome/login",
        json = body,
        mapper = { subStr: String -> JsonUtil.decodeGHNsdpToken(subStr) }
    )
}

fun WebApi.Companion.setGatewayWiFi(ssid: String? = null, password: String? = null, ip: String? = null, sn: String? = null): Observable<Unit> {
    return this._setGatewayWiFi(GHSetGatewayWiFiP(ssid = ssid, password = password, ip = ip, sn = sn))
}

private fun WebApi.Companion._setGatewayWiFi(p: GHSetGatewayWiFiP): Observable<Unit> {
    // Unlike enableZigbeeNetwork, getZigbeeDeviceList and nsdpLogin, this call ignores
    // GHServiceEvents and always targets Saas.
    val serverType = ServerType.Saas
    val body = JsonUtil.encodeGHSetGatewayWiFiP(p).toString()

    return requireInstance().request(serverType, HttpMethod.POST, path = "/smarthome/network/config", json = body)
}

/**
 * The return inside try leaves the whole function, so empty text gives null before any JSONObject
 * is built; parse errors give null through the catch.
 */
fun JsonUtil.Companion.decodeGHGetGatewayIdQ(text: String?): GHGetGatewayIdQ? {
    return try {
        if (StringUtil2.isEmpty(text)) {
            return null
        }
        GHGetGatewayIdQ(getStringOrNull(JSONObject(text), "sn"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * createTime and updateTime are kept as the strings the server sends, and onlineStatus and
 * configureNetworkEnable as Int, with no further conversion.
 */
fun JsonUtil.Companion.decodeGHGateway(text: String?): GHGateway? {
    return try {
        if (StringUtil2.isEmpty(text)) {
            return null
        }
        val js = JSONObject(text)
        GHGateway(
            getStringOrNull(js, "id"),
            getStringOrNull(js, "sn"),
            getStringOrNull(js, "name"),
            getStringOrNull(js, "zoneId"),
            getStringOrNull(js, "apartmentName"),
            getStringOrNull(js, "createTime"),
            getStringOrNull(js, "updateTime"),
            getIntOrNull(js, "onlineStatus"),
            getIntOrNull(js, "configureNetworkEnable")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The serial number of the current home's gateway (sn is null when the home has none). Always
 * asked of Saas.
 */
fun WebApi.Companion.getGatewayId(): Observable<GHGetGatewayIdQ> {
    return requireInstance().requestData(
        catalogue = ServerType.Saas,
        method = HttpMethod.GET,
        path = "/smarthome/gateway/id",
        mapper = { subStr: String -> JsonUtil.decodeGHGetGatewayIdQ(subStr) }
    )
}

/**
 * One gateway of the current home, by its serial number. Always asked of Saas.
 */
fun WebApi.Companion.getGatewayInfo(sn: String): Observable<GHGateway> {
    // sn is placed into the path as given; sn "X9" gives /smarthome/gateways/X9.
    return requireInstance().requestData(
        catalogue = ServerType.Saas,
        method = HttpMethod.GET,
        path = String.format("/smarthome/gateways/%s", sn),
        mapper = { subStr: String -> JsonUtil.decodeGHGateway(subStr) }
    )
}
