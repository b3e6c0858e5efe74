/*
 * Converts visitor invite records and their request parameters between JSON text and model
 * objects, and exposes three Saas server calls built on those converters. Each public WebApi
 * extension packs its arguments into a parameter object. Its private underscore twin encodes that
 * object to a JSON string, sends it through WebApi.requireInstance().requestData under
 * "/users/inviteRecord", and decodes the response text with decodeCHVisitorInfo. Decoders catch
 * parse failures and return null. Encoders throw on a null argument and leave out null fields. The
 * visitor status and source enums travel as the integer codes 0 and 1.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHCertificateType
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.decodeGHCertificateType
import com.telnevio.aihomelib.model.encodeGHCertificateType
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2
import unnamed.ValuePair

/**
 * Parses the text with toInt, so "0" gives UnArrive and "1" gives Arrive. Null text, other numbers
 * such as "2", and non-numeric text such as "abc" or " 1" all give null, because the
 * NumberFormatException is caught and dropped.
 */
internal fun JsonUtil.Companion.decodeCHVisitorStatus(text: String?): CHVisitorStatus? {
    if (text != null) {
        try {
            return when (text.toInt()) {
                0 -> CHVisitorStatus.UnArrive
                1 -> CHVisitorStatus.Arrive
                else -> null
            }
        } catch (ex: Exception) {
        }
    }
    return null
}

/**
 * Inverse of decodeCHVisitorStatus, so Arrive encodes to 1 and decodes back from "1". A null
 * status gives null.
 */
internal fun JsonUtil.Companion.encodeCHVisitorStatus(status: CHVisitorStatus?): Int? {
    return when (status) {
        CHVisitorStatus.UnArrive -> 0
        CHVisitorStatus.Arrive -> 1
        else -> null
    }
}

/**
 * Same scheme as decodeCHVisitorStatus: "0" is Owner, "1" is Property, and null, unknown or
 * non-numeric text gives null.
 */
internal fun JsonUtil.Companion.decodeCHVisitorSource(text: String?): CHVisitorSource? {
    if (text != null) {
        try {
            return when (text.toInt()) {
                0 -> CHVisitorSource.Owner
                1 -> CHVisitorSource.Property
                else -> null
            }
        } catch (ex: Exception) {
        }
    }
    return null
}

/**
 * Inverse of decodeCHVisitorSource. A null source gives null.
 */
internal fun JsonUtil.Companion.encodeCHVisitorSource(source: CHVisitorSource?): Int? {
    return when (source) {
        CHVisitorSource.Owner -> 0
        CHVisitorSource.Property -> 1
        else -> null
    }
}

/**
 * Returns null without parsing when the text is null or empty. When the text is not valid JSON,
 * the exception is printed and null is returned. Keys that are missing from an otherwise valid
 * object become null fields rather than failures.
 */
internal fun JsonUtil.Companion.decodeCHVisitorInfo(text: String?): CHVisitorInfo? {
    try {
        if (!StringUtil2.isEmpty(text)) {
            val obj = JSONObject(text)

            val id: String? = getStringOrNull(obj, "id")
            val apartmentFullName: String? = getStringOrNull(obj, "apartmentFullName")
            val name: String? = getStringOrNull(obj, "name")
            val number: String? = getStringOrNull(obj, "number")
            val plateNumber: String? = getStringOrNull(obj, "plateNumber")
            // The has/isNull guard turns a missing key or a JSON null into a null argument before
            // getString runs. The enum decoder then also maps unknown codes to null.
            val status: CHVisitorStatus? =
                decodeCHVisitorStatus(if (obj.has("status") && !obj.isNull("status")) obj.getString(
                    "status"
                ) else null)
            val createTime: String? = getStringOrNull(obj, "createTime")
            val startTime: String? = getStringOrNull(obj, "startTime")
            val expireTime: String? = getStringOrNull(obj, "expireTime")
            val commingTime: String? = getStringOrNull(obj, "commingTime")
            val mobilePhone: String? = getStringOrNull(obj, "mobilePhone")
            val certificateNumber: String? = getStringOrNull(obj, "certificateNumber")
            val certificateType: GHCertificateType? =
                decodeGHCertificateType(if (obj.has("certificateType") && !obj.isNull("certificateType")) obj.getString(
                    "certificateType"
                ) else null)
            val accessType: CHAccessType? =
                decodeCHAccessType(if (obj.has("accessType") && !obj.isNull("accessType")) obj.getString(
                    "accessType"
                ) else null)
            val commingLocation: String? = getStringOrNull(obj, "commingLocation")
            val snapPicture: String? = getStringOrNull(obj, "snapPicture")
            val source: CHVisitorSource? =
                decodeCHVisitorSource(if (obj.has("source") && !obj.isNull("source")) obj.getString(
                    "source"
                ) else null)
            val createUser: String? = getStringOrNull(obj, "createUser")
            val updateUser: String? = getStringOrNull(obj, "updateUser")
            val buildingId: String? = getStringOrNull(obj, "buildingId")
            val communityId: String? = getStringOrNull(obj, "communityId")
            val communityName: String? = getStringOrNull(obj, "communityName")

            // The arguments are positional and most of them are String?, so they must follow the
            // constructor's parameter order exactly. Swapping two of them would still compile but
            // would fill the wrong fields.
            return CHVisitorInfo(
                id,
                apartmentFullName,
                name,
                number,
                plateNumber,
                status,
                createTime,
                startTime,
                expireTime,
                commingTime,
                mobilePhone,
                certificateNumber,
                certificateType,
                accessType,
                commingLocation,
                snapPicture,
                source,
                createUser,
                updateUser,
                buildingId,
                communityId,
                communityName
            )
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return null
}

/**
 * Objects.requireNonNull throws a NullPointerException carrying the given message when info is
 * null. Each null property is skipped rather than written as JSON null, and decodeCHVisitorInfo
 * reads a missing key back as null, so null fields survive a round trip.
 */
internal fun JsonUtil.Companion.encodeCHVisitorInfo(info: CHVisitorInfo?): JSONObject {
    val requiredInfo: CHVisitorInfo = Objects.requireNonNull<CHVisitorInfo>(info, "CHVisitorInfo is null")
    val obj = JSONObject()
    requiredInfo.id?.let { obj.put("id", it) }
    requiredInfo.apartmentFullName?.let { obj.put("apartmentFullName", it) }
    requiredInfo.name?.let { obj.put("name", it) }
    requiredInfo.number?.let { obj.put("number", it) }
    requiredInfo.plateNumber?.let { obj.put("plateNumber", it) }
    // Inside let the status is non-null, so encodeCHVisitorStatus always yields 0 or 1 here.
    requiredInfo.status?.let { obj.put("status", encodeCHVisitorStatus(it)) }
    requiredInfo.createTime?.let { obj.put("createTime", it) }
    requiredInfo.startTime?.let { obj.put("startTime", it) }
    requiredInfo.expireTime?.let { obj.put("expireTime", it) }
    requiredInfo.commingTime?.let { obj.put("commingTime", it) }
    requiredInfo.mobilePhone?.let { obj.put("mobilePhone", it) }
    requiredInfo.certificateNumber?.let { obj.put("certificateNumber", it) }
    requiredInfo.certificateType?.let { obj.put("certificateType", encodeGHCertificateType(it)) }
    requiredInfo.accessType?.let { obj.put("accessType", encodeCHAccessType(it)) }
    requiredInfo.commingLocation?.let { obj.put("commingLocation", it) }
    requiredInfo.snapPicture?.let { obj.put("snapPicture", it) }
    requiredInfo.source?.let { obj.put("source", encodeCHVisitorSource(it)) }
    requiredInfo.createUser?.let { obj.put("createUser", it) }
    requiredInfo.updateUser?.let { obj.put("updateUser", it) }
    requiredInfo.buildingId?.let { obj.put("buildingId", it) }
    requiredInfo.communityId?.let { obj.put("communityId", it) }
    requiredInfo.communityName?.let { obj.put("communityName", it) }
    return obj
}

/**
 * Follows the decodeCHVisitorInfo pattern: empty text or a parse failure gives null, and missing
 * keys give null fields.
 */
internal fun JsonUtil.Companion.decodeCHAddVisitorP(text: String?): CHAddVisitorP? {
    try {
        if (!StringUtil2.isEmpty(text)) {
            val obj = JSONObject(text)
            val name: String? = getStringOrNull(obj, "name")
            val phone: String? = getStringOrNull(obj, "phone")
            val number: String? = getStringOrNull(obj, "number")
            val plateNumber: String? = getStringOrNull(obj, "plateNumber")
            val startTime: String? = getStringOrNull(obj, "startTime")
            val expireTime: String? = getStringOrNull(obj, "expireTime")
            return CHAddVisitorP(name, phone, number, plateNumber, startTime, expireTime)
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return null
}

/**
 * Throws when param is null. Otherwise it writes only the non-null fields, so a parameter object
 * with every field null encodes to {}.
 */
internal fun JsonUtil.Companion.encodeCHAddVisitorP(param: CHAddVisitorP?): JSONObject {
    val requiredParam: CHAddVisitorP = Objects.requireNonNull<CHAddVisitorP>(param, "CHAddVisitorP is null")
    val json = JSONObject()
    requiredParam.name?.let { json.put("name", it) }
    requiredParam.phone?.let { json.put("phone", it) }
    requiredParam.number?.let { json.put("number", it) }
    requiredParam.plateNumber?.let { json.put("plateNumber", it) }
    requiredParam.startTime?.let { json.put("startTime", it) }
    requiredParam.expireTime?.let { json.put("expireTime", it) }
    return json
}

/**
 * Every argument defaults to null, and the encoder omits null fields from the request body. For
 * example, addVisitor(name = "A") sends {"name":"A"}.
 */
fun WebApi.Companion.addVisitor(
    name: String? = null,
    phone: String? = null,
    number: String? = null,
    plateNumber: String? = null,
    startTime: String? = null,
    expireTime: String? = null
): Observable<CHVisitorInfo> {
    return this._addVisitor(
        CHAddVisitorP(
            name,
            phone,
            number,
            plateNumber,
            startTime,
            expireTime
        )
    )
}

/**
 * Sends a POST to "/users/inviteRecord" on the Saas catalogue with the encoded parameters as the
 * JSON body. The mapper decodes the response text as a single CHVisitorInfo.
 */
private fun WebApi.Companion._addVisitor(param: CHAddVisitorP): Observable<CHVisitorInfo> {
    return WebApi.requireInstance().requestData(
        catalogue = ServerType.Saas,
        method = HttpMethod.POST,
        path = "/users/inviteRecord",
        json = JsonUtil.encodeCHAddVisitorP(param).toString(),
        mapper = { ctx ->
            JsonUtil.decodeCHVisitorInfo(ctx)
        }
    )
}

/**
 * Reads page and size with getIntOrNull. Empty text or invalid JSON gives null.
 */
internal fun JsonUtil.Companion.decodeCHGetVisitorListP(text: String?): CHGetVisitorListP? {
    try {
        if (!StringUtil2.isEmpty(text)) {
            val obj = JSONObject(text)
            val page: Int? = getIntOrNull(obj, "page")
            val size: Int? = getIntOrNull(obj, "size")
            return CHGetVisitorListP(page, size)
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return null
}

/**
 * Throws on a null param. A missing page or size is left out of the JSON rather than sent as null.
 */
internal fun JsonUtil.Companion.encodeCHGetVisitorListP(param: CHGetVisitorListP?): JSONObject {
    val requiredParam: CHGetVisitorListP =
        Objects.requireNonNull<CHGetVisitorListP>(param, "CHGetVisitorListP is null")
    val json = JSONObject()
    requiredParam.page?.let { json.put("page", it) }
    requiredParam.size?.let { json.put("size", it) }
    return json
}

/**
 * The mapper in _getVisitorList builds only the visitor array. The GHSaasListResult half of the
 * pair is not built by any code in this file.
 */
fun WebApi.Companion.getVisitorList(
    page: Int? = null,
    size: Int? = null
): Observable<ValuePair<Array<CHVisitorInfo>, GHSaasListResult>> {
    return this._getVisitorList(CHGetVisitorListP(page, size))
}

/**
 * Uses the same path as _addVisitor but with GET. It passes isList = true, and its mapper turns
 * the response text into an array.
 */
private fun WebApi.Companion._getVisitorList(param: CHGetVisitorListP): Observable<ValuePair<Array<CHVisitorInfo>, GHSaasListResult>> {
    return WebApi.requireInstance().requestData(
        catalogue = ServerType.Saas,
        method = HttpMethod.GET,
        path = "/users/inviteRecord",
        json = JsonUtil.encodeCHGetVisitorListP(param).toString(),
        mapper = { ctx ->
            try {
                // The mapper expects the response text to be a JSON array of visitor objects.
                val ctxObj = JSONArray(ctx)
                val visitorList: MutableList<CHVisitorInfo> = mutableListOf()
                for (i in 0 until ctxObj.length()) {
                    // Each element is turned back into JSON text and decoded one by one. Elements
                    // that fail to decode are skipped, so the result can be shorter than the
                    // input. For example, [{"id":"a"},5,{"id":"b"}] yields two visitors, because
                    // JSONObject("5") throws inside decodeCHVisitorInfo, which then returns null.
                    val visitorObj = ctxObj[i].toString()
                    JsonUtil.decodeCHVisitorInfo(visitorObj)?.let {
                        visitorList += it
                    }
                }
                visitorList.toTypedArray()
            } catch (ex: Exception) {
                ex.printStackTrace()
                arrayOf()
            }
        },
        isList = true
    )
}

/**
 * Decodes the same six keys as decodeCHAddVisitorP. Empty text or a parse failure gives null.
 */
internal fun JsonUtil.Companion.decodeCHModifyVisitorListP(text: String?): CHModifyVisitorListP? {
    try {
        if (!StringUtil2.isEmpty(text)) {
            val obj = JSONObject(text)
            val name: String? = getStringOrNull(obj, "name")
            val phone: String? = getStringOrNull(obj, "phone")
            val number: String? = getStringOrNull(obj, "number")
            val plateNumber: String? = getStringOrNull(obj, "plateNumber")
            val startTime: String? = getStringOrNull(obj, "startTime")
            val expireTime: String? = getStringOrNull(obj, "expireTime")
            return CHModifyVisitorListP(name, phone, number, plateNumber, startTime, expireTime)
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return null
}

/**
 * Throws on a null param and omits null fields, the same way encodeCHAddVisitorP does.
 */
internal fun JsonUtil.Companion.encodeCHModifyVisitorListP(param: CHModifyVisitorListP?): JSONObject {
    val requiredParam: CHModifyVisitorListP = Objects.requireNonNull<CHModifyVisitorListP>(param, "CHModifyVisitorListP is null")
    val json = JSONObject()
    requiredParam.name?.let { json.put("name", it) }
    requiredParam.phone?.let { json.put("phone", it) }
    requiredParam.number?.let { json.put("number", it) }
    requiredParam.plateNumber?.let { json.put("plateNumber", it) }
    requiredParam.startTime?.let { json.put("startTime", it) }
    requiredParam.expireTime?.let { json.put("expireTime", it) }
    return json
}

/**
 * visitorId is required and comes after six optional parameters, so callers name the arguments or
 * pass all seven. The id goes into the request path, not into the JSON body.
 */
fun WebApi.Companion.modifyVisitorList(
    name: String? = null,
    phone: String? = null,
    number: String? = null,
    plateNumber: String? = null,
    startTime: String? = null,
    expireTime: String? = null,
    visitorId: String
): Observable<CHVisitorInfo> {
    return this._modifyVisitorList(
        CHModifyVisitorListP(
            name,
            phone,
            number,
            plateNumber,
            startTime,
            expireTime
        ),
        visitorId
    )
}

/**
 * Sends a PUT whose path carries the visitor id, with the encoded change set as the body. The
 * response is decoded as one CHVisitorInfo.
 */
private fun WebApi.Companion._modifyVisitorList(
    param: CHModifyVisitorListP,
    visitorId: String
): Observable<CHVisitorInfo> {
    return WebApi.requireInstance().requestData(
        catalogue = ServerType.Saas,
        method = HttpMethod.PUT,
        path = String.format("/users/inviteRecord/%s", visitorId),
        json = JsonUtil.encodeCHModifyVisitorListP(param).toString(),
        mapper = { ctx ->
            JsonUtil.decodeCHVisitorInfo(ctx)
        }
    )
}
