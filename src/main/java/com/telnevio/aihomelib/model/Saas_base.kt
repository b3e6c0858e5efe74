/*
 * Converts the GH model types used with the Saas server between JSON and Kotlin objects, and
 * defines three Saas requests on WebApi. Each decoder takes nullable text and returns null when
 * the input is empty, cannot be parsed or holds an unknown code. Each object encoder throws
 * NullPointerException on a null argument and writes only the fields that are non-null. Each
 * request encodes its parameter object to a JSON string, passes it to
 * requireInstance().requestData with a method and path, and gives a decoder lambda that turns the
 * response text into the result type.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONObject
import unnamed.StringUtil

/**
 * Maps "0" to Female and "1" to Male; any other number such as "2", or null input, yields null.
 */
fun JsonUtil.Companion.decodeGHGender(json: String?): GHGender? {
    var ret: GHGender? = null
    json?.let {
        try {
            // toInt throws on text such as "1.0", " 1" or "abc"; the empty catch below turns that
            // into a null result instead of an error.
            val e = it.toInt()
            ret = if (e == 0) GHGender.Female
            else if (e == 1) GHGender.Male
            else null
        } catch (e: Exception) {
        }
    }
    return ret
}

/**
 * Mirrors decodeGHGender, so encoding Male gives 1 and decoding "1" gives Male again; a null
 * gender gives null so the caller can omit the field.
 */
fun JsonUtil.Companion.encodeGHGender(gender: GHGender?): Int? = when (gender) {
    GHGender.Male -> 1
    GHGender.Female -> 0
    else -> null
}

fun JsonUtil.Companion.decodeGHLanguage(json: String?): GHLanguage? {
    var ret: GHLanguage? = null
    json?.let {
        try {
            // The match is exact and case-sensitive, so "ZH-CN" or "en-us" decode to null.
            ret = if (it == "zh-cn") GHLanguage.cn
            else if (it == "en") GHLanguage.en
            else null
        } catch (e: Exception) {
        }
    }
    return ret
}

/**
 * Emits the only two codes decodeGHLanguage accepts, so each language survives an encode/decode
 * round trip.
 */
fun JsonUtil.Companion.encodeGHLanguage(language: GHLanguage?): String? = when (language) {
    GHLanguage.cn -> "zh-cn"
    GHLanguage.en -> "en"
    else -> null
}

fun JsonUtil.Companion.decodeGHBoolEnum(json: String?): GHBoolEnum? {
    var ret: GHBoolEnum? = null
    json?.let {
        try {
            // Uses the same 0/1 scheme as gender: "1" gives Yes, "0" gives No, anything else gives
            // null.
            val e = it.toInt()
            ret = if (e == 0) GHBoolEnum.No
            else if (e == 1) GHBoolEnum.Yes
            else null
        } catch (e: Exception) {
        }
    }
    return ret
}

fun JsonUtil.Companion.encodeGHBoolEnum(ghbe: GHBoolEnum?): Int? = when (ghbe) {
    GHBoolEnum.Yes -> 1
    GHBoolEnum.No -> 0
    else -> null
}

fun JsonUtil.Companion.decodeGHGetLocationP(json: String?): GHGetLocationP? {
    var ret: GHGetLocationP? = null
    try {
        // Empty input returns null before JSONObject is built; malformed JSON is caught below, its
        // stack trace printed, and null returned.
        if (StringUtil.isEmpty(json)) {
            return ret
        }
        val jso = JSONObject(json)
        ret = GHGetLocationP(getStringOrNull(jso, "longitude"), getStringOrNull(jso, "latitude"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

fun JsonUtil.Companion.encodeGHGetLocationP(p: GHGetLocationP?): JSONObject {
    // Unlike the decoders, a null argument is an error here rather than an empty result.
    if (p == null) throw NullPointerException("GHGetLocationP is null")
    val ret = JSONObject()
    // Null fields are left out rather than written as JSON null, so longitude "1" with a null
    // latitude encodes to {"longitude":"1"}.
    p.longitude?.let {
        ret.put("longitude", it)
    }
    p.latitude?.let {
        ret.put("latitude", it)
    }
    return ret
}

fun JsonUtil.Companion.decodeGHLocation(json: String?): GHLocation? {
    var ret: GHLocation? = null
    try {
        if (StringUtil.isEmpty(json)) {
            return ret
        }
        val jso = JSONObject(json)
        // All four fields are read as strings, and each is passed to the constructor in the same
        // order the encoder below writes them.
        ret = GHLocation(getStringOrNull(jso, "location"), getStringOrNull(jso, "province"), getStringOrNull(jso, "city"), getStringOrNull(jso, "district"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

fun JsonUtil.Companion.encodeGHLocation(location: GHLocation?): JSONObject {
    // Throws on null input, and only non-null address parts reach the returned object.
    if (location == null) throw NullPointerException("GHLocation is null")
    val ret = JSONObject()
    location.location?.let {
        ret.put("location", it)
    }
    location.province?.let {
        ret.put("province", it)
    }
    location.city?.let {
        ret.put("city", it)
    }
    location.district?.let {
        ret.put("district", it)
    }
    return ret
}

fun JsonUtil.Companion.decodeGHGetWeatherP(json: String?): GHGetWeatherP? {
    var ret: GHGetWeatherP? = null
    try {
        if (StringUtil.isEmpty(json)) {
            return ret
        }
        val jso = JSONObject(json)
        // Every field is optional at this level; nothing checks that a city, a locationId or a
        // coordinate pair is present.
        ret = GHGetWeatherP(getStringOrNull(jso, "city"), getStringOrNull(jso, "locationId"), getStringOrNull(jso, "longitude"), getStringOrNull(jso, "latitude"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

fun JsonUtil.Companion.encodeGHGetWeatherP(p: GHGetWeatherP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetWeatherP is null")
    val ret = JSONObject()
    p.city?.let {
        ret.put("city", it)
    }
    p.locationId?.let {
        ret.put("locationId", it)
    }
    p.longitude?.let {
        ret.put("longitude", it)
    }
    p.latitude?.let {
        ret.put("latitude", it)
    }
    return ret
}

fun JsonUtil.Companion.decodeGHSaasListRequest(json: String?): GHSaasListRequest? {
    var ret: GHSaasListRequest? = null
    try {
        if (StringUtil.isEmpty(json)) {
            return ret
        }
        val jso = JSONObject(json)
        // page and size are read with getIntOrNull while sort and order stay strings;
        // encodeGHSaasListRequest writes the same four keys.
        ret = GHSaasListRequest(getIntOrNull(jso, "page"), getIntOrNull(jso, "size"), getStringOrNull(jso, "sort"), getStringOrNull(jso, "order"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

fun JsonUtil.Companion.encodeGHSaasListRequest(request: GHSaasListRequest?): JSONObject {
    if (request == null) throw NullPointerException("GHSaasListRequest is null")
    val ret = JSONObject()
    request.page?.let {
        ret.put("page", it)
    }
    request.size?.let {
        ret.put("size", it)
    }
    request.sort?.let {
        ret.put("sort", it)
    }
    request.order?.let {
        ret.put("order", it)
    }
    return ret
}

fun JsonUtil.Companion.decodeGHSaasListResult(json: String?): GHSaasListResult? {
    var ret: GHSaasListResult? = null
    try {
        if (StringUtil.isEmpty(json)) {
            return ret
        }
        val jso = JSONObject(json)
        // elements is kept as a String field rather than a decoded list, so the items need a
        // separate decode by the caller.
        ret = GHSaasListResult(getStringOrNull(jso, "elements"), getIntOrNull(jso, "totalElements"), getIntOrNull(jso, "totalPages"), getIntOrNull(jso, "currentPage"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

fun JsonUtil.Companion.encodeGHSaasListResult(result: GHSaasListResult?): JSONObject {
    if (result == null) throw NullPointerException("GHSaasListResult is null")
    val ret = JSONObject()
    result.elements?.let {
        ret.put("elements", it)
    }
    result.totalElements?.let {
        ret.put("totalElements", it)
    }
    result.totalPages?.let {
        ret.put("totalPages", it)
    }
    result.currentPage?.let {
        ret.put("currentPage", it)
    }
    return ret
}

fun JsonUtil.Companion.decodeGHToken(json: String?): GHToken? {
    var ret: GHToken? = null
    try {
        if (StringUtil.isEmpty(json)) {
            return ret
        }
        val jso = JSONObject(json)
        // expireTime and createTime are read as longs; the token string itself is stored as text.
        ret = GHToken(getStringOrNull(jso, "token"), getLongOrNull(jso, "expireTime"), getLongOrNull(jso, "createTime"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

fun JsonUtil.Companion.encodeGHToken(token: GHToken?): JSONObject {
    if (token == null) throw NullPointerException("GHToken is null")
    val ret = JSONObject()
    token.token?.let {
        ret.put("token", it)
    }
    token.expireTime?.let {
        ret.put("expireTime", it)
    }
    token.createTime?.let {
        ret.put("createTime", it)
    }
    return ret
}

fun JsonUtil.Companion.decodeGHWeather(json: String?): GHWeather? {
    var ret: GHWeather? = null
    try {
        if (StringUtil.isEmpty(json)) {
            return ret
        }
        val jso = JSONObject(json)
        // wind and aqi are the only integer fields; temperature, pm25 and the other values are
        // kept as strings.
        ret = GHWeather(getStringOrNull(jso, "location"), getStringOrNull(jso, "pm25"), getStringOrNull(jso, "temperature"), getStringOrNull(jso, "condCode"), getStringOrNull(jso, "cond"), getIntOrNull(jso, "wind"), getStringOrNull(jso, "quality"), getIntOrNull(jso, "aqi"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

fun JsonUtil.Companion.encodeGHWeather(weather: GHWeather?): JSONObject {
    if (weather == null) throw NullPointerException("GHWeather is null")
    val ret = JSONObject()
    weather.location?.let {
        ret.put("location", it)
    }
    weather.pm25?.let {
        ret.put("pm25", it)
    }
    weather.temperature?.let {
        ret.put("temperature", it)
    }
    weather.condCode?.let {
        ret.put("condCode", it)
    }
    weather.cond?.let {
        ret.put("cond", it)
    }
    // wind and aqi are written as numbers, matching how decodeGHWeather reads them back.
    weather.wind?.let {
        ret.put("wind", it)
    }
    weather.quality?.let {
        ret.put("quality", it)
    }
    weather.aqi?.let {
        ret.put("aqi", it)
    }
    return ret
}

fun JsonUtil.Companion.decodeGHSaasResponseBody(json: String?): GHSaasResponseBody? {
    var ret: GHSaasResponseBody? = null
    try {
        if (StringUtil.isEmpty(json)) {
            return ret
        }
        val jso = JSONObject(json)
        // result is kept as text so that an endpoint-specific decoder can parse it later.
        ret = GHSaasResponseBody(getStringOrNull(jso, "code"), getStringOrNull(jso, "desc"), getStringOrNull(jso, "result"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

fun JsonUtil.Companion.encodeGHSaasResponseBody(body: GHSaasResponseBody?): JSONObject {
    if (body == null) throw NullPointerException("GHSaasResponseBody is null")
    val ret = JSONObject()
    body.code?.let {
        ret.put("code", it)
    }
    body.desc?.let {
        ret.put("desc", it)
    }
    body.result?.let {
        ret.put("result", it)
    }
    return ret
}

/**
 * Sends GET /location to the Saas server with the encoded parameters as a JSON string, and decodes
 * the response text with decodeGHLocation.
 */
private fun WebApi.Companion._getLocation(p: GHGetLocationP): Observable<GHLocation> = requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        null,
        "/location",
        null,
        null,
        JsonUtil.encodeGHGetLocationP(p).toString(),
        { JsonUtil.decodeGHLocation(it) }
)

/**
 * With both defaults left null the encoder writes no keys, so the request carries "{}".
 */
fun WebApi.Companion.getLocation(longitude: String? = null, latitude: String? = null): Observable<GHLocation> = WebApi._getLocation(GHGetLocationP(longitude, latitude))

/**
 * Same request shape as _getLocation, but sent to /weather and decoded with decodeGHWeather.
 */
private fun WebApi.Companion._getWeather(p: GHGetWeatherP): Observable<GHWeather> = requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        null,
        "/weather",
        null,
        null,
        JsonUtil.encodeGHGetWeatherP(p).toString(),
        { JsonUtil.decodeGHWeather(it) }
)

/**
 * All four arguments are optional and passed straight into GHGetWeatherP; no combination of them
 * is required here.
 */
fun WebApi.Companion.getWeather(city: String? = null, locationId: String? = null, longitude: String? = null, latitude: String? = null): Observable<GHWeather> {
    return WebApi._getWeather(GHGetWeatherP(city, locationId, longitude, latitude))
}

/**
 * Sends PUT /token with no encoded parameters and decodes the response text as a GHToken.
 */
fun WebApi.Companion.refreshToken(): Observable<GHToken> = requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.PUT,
        null,
        "/token",
        null,
        null,
        null,
        { JsonUtil.decodeGHToken(it) }
)
