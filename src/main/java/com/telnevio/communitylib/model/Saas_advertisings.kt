/*
 * Builds advertising requests to the Saas server and converts ad records between JSON and the
 * CHAdInfo, CHAdType and CHAdLinkType models. getAdvertisingList packs its optional filters into
 * CHGetAdvertisingListP, which is encoded to a JSON string and sent with a GET to /users/ads. The
 * response array is then decoded entry by entry with decodeCHAdInfo. getAdvertisingInfo fetches
 * one ad by id and decodes the single object. Enum fields travel as integer codes, so each encoder
 * and its matching decoder must keep the same numbers for records to round-trip.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.decodeGHBoolEnum
import com.telnevio.aihomelib.model.encodeGHBoolEnum
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2
import unnamed.ValuePair

/**
 * This is the only path for list requests. The request parameters go in as a JSON string, and the
 * mapper turns the body into an array of ads.
 */
private fun WebApi.Companion._getAdvertisingList(p: CHGetAdvertisingListP): Observable<ValuePair<Array<CHAdInfo>, GHSaasListResult>> {
    return WebApi.requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        null,
        "/users/ads",
        null,
        null,
        JsonUtil.encodeCHGetAdvertisingListP(p).toString(),
        mapper = { output ->
            try {
                // If the body is not a JSON array, the exception is caught below and the mapper
                // yields an empty array instead of passing the exception on.
                val array = JSONArray(output)
                val list = ArrayList<CHAdInfo>()
                for (i in 0 until array.length()) {
                    // array.get(i).toString() turns each element back into text so decodeCHAdInfo
                    // can parse it. A null result drops that element, so the output can be shorter
                    // than the response array.
                    JsonUtil.decodeCHAdInfo(array.get(i).toString())?.let { list.add(it) }
                }
                list.toTypedArray()
            } catch (ex: Exception) {
                ex.printStackTrace()
                emptyArray<CHAdInfo>()
            }
        },
        isList = true
    )
}

/**
 * Null input throws instead of returning an empty object. Each field is written only when set, so
 * an absent property produces no key rather than a JSON null.
 */
fun JsonUtil.Companion.encodeCHAdInfo(info: CHAdInfo?): JSONObject {
    if (info == null) throw NullPointerException("CHAdInfo is null")
    val obj = JSONObject()
    info.id?.let { obj.put("id", it as Any) }
    info.name?.let { obj.put("name", it as Any) }
    info.pictureKey?.let { obj.put("pictureKey", it as Any) }
    info.pictureUrl?.let { obj.put("pictureUrl", it as Any) }
    info.linkUrl?.let { obj.put("linkUrl", it as Any) }
    info.appletOriginalId?.let { obj.put("appletOriginalId", it as Any) }
    info.appletAppId?.let { obj.put("appletAppId", it as Any) }
    // If the code mapper returns null, org.json's put with a null value removes the key, so the
    // field is still left out.
    info.type?.let { obj.put("type", encodeCHAdType(it) as Any?) }
    info.linkType?.let { obj.put("linkType", encodeCHAdLinkType(it) as Any?) }
    info.isTop?.let { obj.put("isTop", encodeGHBoolEnum(it) as Any?) }
    // submitTime is written as a JSON number via toLong, and decodeCHAdInfo reads it back with
    // getLongOrNull.
    info.submitTime?.let { obj.put("submitTime", it.toLong()) }
    return obj
}

/**
 * Link codes start at 1 while ad type codes start at 0. decodeCHAdLinkType must use this same
 * table.
 */
fun JsonUtil.Companion.encodeCHAdLinkType(type: CHAdLinkType?): Int? {
    return when (type) {
        CHAdLinkType.Link -> 1
        CHAdLinkType.Content -> 2
        CHAdLinkType.Wxminiapp -> 3
        else -> null
    }
}

/**
 * Example: CHAdType.Main encodes to 2, and decodeCHAdType("2") gives Main back. A null type gives
 * null.
 */
fun JsonUtil.Companion.encodeCHAdType(type: CHAdType?): Int? {
    return when (type) {
        CHAdType.Launch -> 0
        CHAdType.Login -> 1
        CHAdType.Main -> 2
        CHAdType.Info -> 3
        else -> null
    }
}

/**
 * Produces the query object used by _getAdvertisingList. A call with all three filters null yields
 * {}.
 */
fun JsonUtil.Companion.encodeCHGetAdvertisingListP(p: CHGetAdvertisingListP?): JSONObject {
    if (p == null) throw NullPointerException("CHGetAdvertisingListP is null")
    val obj = JSONObject()
    p.type?.let { obj.put("type", encodeCHAdType(it) as Any?) }
    p.page?.let { obj.put("page", it.toInt()) }
    p.size?.let { obj.put("size", it.toInt()) }
    return obj
}

fun JsonUtil.Companion.decodeCHAdInfo(input: String?): CHAdInfo? {
    return try {
        if (StringUtil2.isEmpty(input))
            null
        else {
            // A parse error here, like any other exception in this block, is caught below and
            // turns the whole record into null.
            val json = JSONObject(input)
            val id = getStringOrNull(json, "id")
            val name = getStringOrNull(json, "name")
            val pictureKey = getStringOrNull(json, "pictureKey")
            val pictureUrl = getStringOrNull(json, "pictureUrl")
            val linkUrl = getStringOrNull(json, "linkUrl")
            val appletOriginalId = getStringOrNull(json, "appletOriginalId")
            val appletAppId = getStringOrNull(json, "appletAppId")
            // getString returns the text form of a number, so a JSON value 2 arrives as "2" and
            // the string-based decoder can parse it.
            val type = decodeCHAdType(
                if (json.has("type") && !json.isNull("type")) json.getString(
                    "type"
                ) else null
            )
            val linkType = decodeCHAdLinkType(
                if (json.has("linkType") && !json.isNull("linkType")) json.getString(
                    "linkType"
                ) else null
            )
            val isTop = decodeGHBoolEnum(
                if (json.has("isTop") && !json.isNull("isTop")) json.getString("isTop") else null
            )
            val submitTime = getLongOrNull(json, "submitTime")
            CHAdInfo(
                id,
                name,
                pictureKey,
                pictureUrl,
                linkUrl,
                appletOriginalId,
                appletAppId,
                type,
                linkType,
                isTop,
                submitTime
            )
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}

/**
 * The code arrives as text. A non-numeric string such as "x" throws inside toInt and is swallowed,
 * and an unknown number such as 4 falls through the when; both end at null.
 */
fun JsonUtil.Companion.decodeCHAdLinkType(input: String?): CHAdLinkType? {
    if (input != null) {
        try {
            when (input.toInt()) {
                1 -> return CHAdLinkType.Link
                2 -> return CHAdLinkType.Content
                3 -> return CHAdLinkType.Wxminiapp
            }
        } catch (ex: Exception) {
        }
    }
    return null
}

fun JsonUtil.Companion.decodeCHAdType(input: String?): CHAdType? {
    if (input != null) {
        try {
            when (input.toInt()) {
                0 -> return CHAdType.Launch
                1 -> return CHAdType.Login
                2 -> return CHAdType.Main
                3 -> return CHAdType.Info
            }
        } catch (ex: Exception) {
        }
    }
    return null
}

/**
 * Inverse of encodeCHGetAdvertisingListP, reading the same three keys. Empty input gives null, not
 * a parameter object with null fields.
 */
fun JsonUtil.Companion.decodeCHGetAdvertisingListP(input: String?): CHGetAdvertisingListP? {
    return try {
        if (StringUtil2.isEmpty(input))
            null
        else {
            val json = JSONObject(input)
            val type = decodeCHAdType(
                if (json.has("type") && !json.isNull("type")) json.getString(
                    "type"
                ) else null
            )
            val page =
                getIntOrNull(json, "page")
            val size =
                getIntOrNull(json, "size")
            CHGetAdvertisingListP(type, page, size)
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}

/**
 * The id is placed into the path by format. The result comes from decodeCHAdInfo, which gives null
 * for an empty or malformed body.
 */
fun WebApi.Companion.getAdvertisingInfo(ADId: String): Observable<CHAdInfo> {
    return WebApi.requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        null,
        "/users/ads/%s".format(ADId),
        mapper = { output ->
            JsonUtil.decodeCHAdInfo(output)
        }
    )
}


/**
 * 获取广告列表
 */
fun WebApi.Companion.getAdvertisingList(
    type: CHAdType? = null,
    page: Int? = null,
    size: Int? = null
): Observable<ValuePair<Array<CHAdInfo>, GHSaasListResult>> {
    // The default nulls mean that unset filters are left out of the encoded request.
    return _getAdvertisingList(CHGetAdvertisingListP(type, page, size))
}
