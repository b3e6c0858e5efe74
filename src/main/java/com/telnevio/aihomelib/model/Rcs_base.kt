/*
 * Adds decoders to JsonUtil's companion for the IR-code cloud's replies. Each one parses the text
 * into a JSONObject, reads named keys through JsonUtil's getStringOrNull, getIntOrNull,
 * getLongOrNull or getValueOrNull, and passes them to a model constructor in order. Any exception
 * is printed and becomes a null result, so callers must handle null.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONObject
import unnamed.StringUtil

/**
 * The IR-code cloud's envelope {errorCode, message, fieldPath, value, data, elements}. data and
 * elements are kept as text; value keeps whatever JSON value came. Null or empty input, and
 * malformed JSON, give null.
 */
fun JsonUtil.Companion.decodeGHRCSResponseBody(json: String?): GHRCSResponseBody? {
    // ret is assigned only after the constructor call finishes, so an exception while parsing or
    // reading leaves it null for the final return.
    var ret: GHRCSResponseBody? = null
    try {
        if (StringUtil.isEmpty(json)) {
            return ret
        }
        val jso = JSONObject(json)
        ret = GHRCSResponseBody(
            getStringOrNull(jso, "errorCode"),
            getStringOrNull(jso, "message"),
            getStringOrNull(jso, "fieldPath"),
            getValueOrNull(jso, "value"),
            getStringOrNull(jso, "data"),
            getStringOrNull(jso, "elements")
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

/**
 * A page of the IR-code cloud: {elements, totalElements, totalPages, currentPage}, elements kept
 * as text.
 */
fun JsonUtil.Companion.decodeGHRCSListResult(json: String?): GHRCSListResult? {
    var ret: GHRCSListResult? = null
    try {
        if (StringUtil.isEmpty(json)) {
            return ret
        }
        val jso = JSONObject(json)
        // elements stays text, for the caller to decode with the decoder for that page's item
        // type. The three counts are read as Int.
        ret = GHRCSListResult(getStringOrNull(jso, "elements"), getIntOrNull(jso, "totalElements"), getIntOrNull(jso, "totalPages"), getIntOrNull(jso, "currentPage"))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ret
}

fun JsonUtil.Companion.decodeGHRcsToken(json: String?): GHRcsToken? {
    // The try is an expression: the early return leaves the function directly, and the catch
    // branch's value null becomes the result. expired is read as a Long.
    return try {
        if (StringUtil.isEmpty(json)) {
            return null
        }
        val jso = JSONObject(json)
        GHRcsToken(getStringOrNull(jso, "accessToken"), getLongOrNull(jso, "expired"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHBrand(json: String?): GHBrand? {
    return try {
        if (StringUtil.isEmpty(json)) {
            return null
        }
        val jso = JSONObject(json)
        // Only brandId, name and enName are read; any other keys in the text are ignored.
        GHBrand(getStringOrNull(jso, "brandId"), getStringOrNull(jso, "name"), getStringOrNull(jso, "enName"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRank(json: String?): GHRank? {
    return try {
        if (StringUtil.isEmpty(json)) {
            return null
        }
        val jso = JSONObject(json)
        // rank and parent are kept as text, just as they come.
        GHRank(getStringOrNull(jso, "name"), getStringOrNull(jso, "districtCode"), getStringOrNull(jso, "rank"), getStringOrNull(jso, "parent"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
