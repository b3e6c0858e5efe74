/*
 * Wraps the Saas server's family-member and member-face endpoints as WebApi.Companion extension
 * calls, and pairs them with JsonUtil.Companion codecs that turn the request and result types to
 * and from org.json objects. Most public calls take flat optional arguments and pack them into a
 * CHFamilyInfo or a parameter object. They then hand that object to a private helper, which
 * encodes it with the matching JsonUtil encoder and issues the request. Responses come back
 * through a mapper that runs the matching decoder on the response text. Encoders leave out null
 * fields and write enums as numeric codes, while decoders map those codes back, so each encode and
 * decode table must stay in step.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2
import unnamed.ValuePair

/**
 * 添加家庭成员
 */
private fun _addFamily(companion: WebApi.Companion, p: CHFamilyInfo) : Observable<Unit> =
    companion.requireInstance().request(
        ServerType.Saas,
        HttpMethod.POST,
        path = "/users/members",
        json = JsonUtil.encodeCHFamilyInfo(p).toString()
    )

/**
 * 添加家庭成员
 */
fun WebApi.Companion.addFamily(
    id: String? = null,
    accountId: String? = null,
    mobilePhone: String? = null,
    mobileArea: String? = null,
    userType: CHUserType? = null,
    familyType: CHFamilyType? = null,
    name: String? = null,
    leaseStartTime: Int? = null,
    leaseExpiredTime: Int? = null,
    certificateType: CHCertificateType? = null,
    certificateNumber: String? = null,
    avatar: String? = null,
    authenticationStatus: Int? = null,
    enable: Int? = null,
    faceUrl: String? = null,
    faceImageKey: String? = null,
    faceUpdateTime: Long? = null
): Observable<Unit> =
    _addFamily(
        this, CHFamilyInfo(
            id,
            accountId,
            mobilePhone,
            mobileArea,
            userType,
            familyType,
            name,
            leaseStartTime,
            leaseExpiredTime,
            certificateType,
            certificateNumber,
            avatar,
            authenticationStatus,
            enable,
            faceUrl,
            faceImageKey,
            faceUpdateTime
        )
    )

/**
 * 删除家庭成员
 */
fun WebApi.Companion.deleteFamily(
    familyId: String
): Observable<Unit> =
    requireInstance().request(
        ServerType.Saas,
        HttpMethod.DELETE,
        path = String.format("/users/members/%s", familyId)
    )

/**
 * 获取家庭成员信息
 */
fun WebApi.Companion.getFamilyInfo(
    familyId: String
): Observable<CHFamilyInfo> =
    requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = String.format("/users/members/%s", familyId),
        mapper = { subStr -> JsonUtil.decodeCHFamilyInfo(subStr) }
    )

/**
 * 修改家庭成员信息
 */
private fun _updateFamily(companion: WebApi.Companion, p: CHFamilyInfo, familyId: String) : Observable<Unit> =
    companion.requireInstance().request(
        ServerType.Saas,
        HttpMethod.PUT,
        path = String.format("/users/members/%s", familyId),
        json = JsonUtil.encodeCHFamilyInfo(p).toString()
    )

/**
 * 修改家庭成员信息
 */
fun WebApi.Companion.updateFamily(
    id: String? = null,
    accountId: String? = null,
    mobilePhone: String? = null,
    mobileArea: String? = null,
    userType: CHUserType? = null,
    familyType: CHFamilyType? = null,
    name: String? = null,
    leaseStartTime: Int? = null,
    leaseExpiredTime: Int? = null,
    certificateType: CHCertificateType? = null,
    certificateNumber: String? = null,
    avatar: String? = null,
    authenticationStatus: Int? = null,
    enable: Int? = null,
    faceUrl: String? = null,
    faceImageKey: String? = null,
    faceUpdateTime: Long? = null,
    familyId: String
): Observable<Unit> =
    _updateFamily(
        this, CHFamilyInfo(
            id,
            accountId,
            mobilePhone,
            mobileArea,
            userType,
            familyType,
            name,
            leaseStartTime,
            leaseExpiredTime,
            certificateType,
            certificateNumber,
            avatar,
            authenticationStatus,
            enable,
            faceUrl,
            faceImageKey,
            faceUpdateTime
        ), familyId
    )

/**
 * 操作家庭成员信息
 */
private fun _getFamily(companion: WebApi.Companion, p: CHGetFamilyP) : Observable<ValuePair<Array<CHFamilyInfo>, GHSaasListResult>> =
    companion.requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/users/members",
        json = JsonUtil.encodeCHGetFamilyP(p).toString(),
        mapper = { subStr ->
            with(JsonUtil) {
                // The mapper parses subStr as a JSON array and turns each element back into text
                // to decode it on its own; elements that decode to null are dropped instead of
                // failing the page, so an array of object, bad entry, object yields two items.
                try {
                    val arr = JSONArray(subStr)
                    val items = mutableListOf<CHFamilyInfo>()
                    for (index in 0 until arr.length()) {
                        // A non-object element still becomes text here, but decodeCHFamilyInfo
                        // then fails on it, logs the error and returns null, so the element is
                        // skipped.
                        val itemJsonStr = arr.get(index).toString()
                        decodeCHFamilyInfo(itemJsonStr)?.let {
                            items.add(it)
                        }
                    }
                    // The result keeps the server's order minus any skipped elements, so its
                    // length can be smaller than arr.length().
                    items.toTypedArray()
                } catch (e: Exception) {
                    // If subStr is not a JSON array at all, the error is logged and an empty array
                    // is returned, so through this value an unparsable response looks the same as
                    // an empty list.
                    e.printStackTrace()
                    arrayOf<CHFamilyInfo>()
                }
            }
        },
        isList = true
    )

/**
 * 获取家庭成员信息
 */
fun WebApi.Companion.getFamily(
    type: CHUserType? = null,
    page: Int? = null,
    size: Int? = null
): Observable<ValuePair<Array<CHFamilyInfo>, GHSaasListResult>> =
    _getFamily(
        this, CHGetFamilyP(
            type,
            page,
            size
        )
    )

/**
 * 添加家庭成员人脸
 */
private fun _updateFamilyFace(companion: WebApi.Companion, p: CHUpdateFamilyFaceP, familyId: String) : Observable<Unit> =
    companion.requireInstance().request(
        ServerType.Saas,
        HttpMethod.PUT,
        path = String.format("/users/members/%s/face", familyId),
        json = JsonUtil.encodeCHUpdateFamilyFaceP(p).toString()
    )

/**
 * 添加家庭成员人脸
 */
fun WebApi.Companion.updateFamilyFace(
    faceUrl: String? = null,
    faceImageKey: String? = null,
    faceMd5: String? = null,
    mobilePhone: String? = null,
    smsCode: String? = null,
    familyId: String
): Observable<Unit> =
    _updateFamilyFace(this, CHUpdateFamilyFaceP(faceUrl, faceImageKey, faceMd5, mobilePhone, smsCode), familyId)

/**
 * 获取家庭成员人脸关联信息
 */
private fun _getFamilyFace(companion: WebApi.Companion, p: CHGetFamilyFaceP, familyId: String) : Observable<CHFamilyInfo> =
    companion.requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = String.format("/users/members/%s/face", familyId),
        json = JsonUtil.encodeCHGetFamilyFaceP(p).toString(),
        mapper = { subStr -> JsonUtil.decodeCHFamilyInfo(subStr) }
    )

/**
 * 获取家庭成员人脸关联信息
 */
fun WebApi.Companion.getFamilyFace(
    mobilePhone: String? = null,
    smsCode: String? = null,
    familyId: String
): Observable<CHFamilyInfo> =
    _getFamilyFace(this, CHGetFamilyFaceP(mobilePhone, smsCode), familyId)

/**
 * 删除家庭成员人脸关联信息
 */
private fun _deleteFamilyFace(companion: WebApi.Companion, p: CHDeleteFamilyFaceP, familyId: String) : Observable<Unit> =
    companion.requireInstance().request(
        ServerType.Saas,
        HttpMethod.DELETE,
        path = String.format("/users/members/%s/face", familyId),
        json = JsonUtil.encodeCHDeleteFamilyFaceP(p).toString()
    )

/**
 * 删除家庭成员人脸关联信息
 */
fun WebApi.Companion.deleteFamilyFace(
    mobilePhone: String? = null,
    smsCode: String? = null,
    familyId: String
): Observable<Unit> =
    _deleteFamilyFace(this, CHDeleteFamilyFaceP(mobilePhone, smsCode), familyId)

/**
 * 服务端编号转家庭成员类型，无法识别时返回 null
 */
fun JsonUtil.Companion.decodeCHFamilyType(s: String?): CHFamilyType? {
    // Null input skips straight to the final null. Numeric text is matched against codes 0 to 3,
    // so "2" gives Child, while an in-range number with no branch, such as "7", falls out of the
    // when and also ends at null.
    if (s != null) {
        // toInt throws NumberFormatException for text such as "a" or "", and the catch below turns
        // that into a null result.
        try {
            when (s.toInt()) {
                0 -> return CHFamilyType.Other
                1 -> return CHFamilyType.Parent
                2 -> return CHFamilyType.Child
                3 -> return CHFamilyType.Friend
            }
        } catch (e: Exception) {
            // 非数字，按无法识别处理
        }
    }
    return null
}

/**
 * 家庭成员类型转服务端编号
 */
fun JsonUtil.Companion.encodeCHFamilyType(type: CHFamilyType?): Int? =
    when (type) {
        // These codes must mirror decodeCHFamilyType exactly: Parent encodes to 1, and "1" decodes
        // back to Parent. Changing one side only would silently change member types on a round
        // trip.
        CHFamilyType.Other -> 0
        CHFamilyType.Parent -> 1
        CHFamilyType.Child -> 2
        CHFamilyType.Friend -> 3
        else -> null
    }

/**
 * 服务端编号转证件类型，无法识别时返回 null
 */
fun JsonUtil.Companion.decodeCHCertificateType(s: String?): CHCertificateType? {
    // Certificate codes start at 1 rather than 0, so "0" decodes to null here, unlike the
    // family-type table.
    if (s != null) {
        try {
            when (s.toInt()) {
                1 -> return CHCertificateType.CN
                2 -> return CHCertificateType.EN
                3 -> return CHCertificateType.CN_TW
                4 -> return CHCertificateType.BL
            }
        } catch (e: Exception) {
            // 非数字，按无法识别处理
        }
    }
    return null
}

/**
 * 证件类型转服务端编号
 */
fun JsonUtil.Companion.encodeCHCertificateType(type: CHCertificateType?): Int? =
    when (type) {
        // This table must mirror decodeCHCertificateType: CN_TW encodes to 3, and "3" decodes back
        // to CN_TW. The else branch covers null and any value not listed.
        CHCertificateType.CN -> 1
        CHCertificateType.EN -> 2
        CHCertificateType.CN_TW -> 3
        CHCertificateType.BL -> 4
        else -> null
    }

/**
 * 操作家庭成员信息
 */
fun JsonUtil.Companion.decodeCHFamilyInfo(s: String?): CHFamilyInfo? {
    // Empty input returns null before any parsing. The whole body sits inside try, so malformed
    // JSON or a throwing getter is logged and yields null instead of an exception.
    try {
        if (StringUtil2.isEmpty(s)) {
            return null
        }

        val d = JSONObject(s!!)
        val id = getStringOrNull(d, "id")
        val accountId = getStringOrNull(d, "accountId")
        val mobilePhone = getStringOrNull(d, "mobilePhone")
        val mobileArea = getStringOrNull(d, "mobileArea")
        // getString is only called when the key exists and is not JSON null, so a missing or null
        // type passes null to decodeCHUserType instead of throwing.
        val type = decodeCHUserType(if (d.has("type") && !d.isNull("type")) d.getString("type") else null)
        // familyType and certificateType are read as text and handed to decoders that parse them
        // with toInt. An unknown code gives a null field instead of failing the whole record.
        val familyType = decodeCHFamilyType(
            if (d.has("familyType") && !d.isNull("familyType")) d.getString(
                "familyType"
            ) else null
        )
        val name = getStringOrNull(d, "name")
        val leaseStartTime = getIntOrNull(d, "leaseStartTime")
        val leaseExpiredTime = getIntOrNull(d, "leaseExpiredTime")
        val certificateType = decodeCHCertificateType(
            if (d.has("certificateType") && !d.isNull("certificateType")) d.getString(
                "certificateType"
            ) else null
        )
        val certificateNumber = getStringOrNull(d, "certificateNumber")
        val avatar = getStringOrNull(d, "avatar")
        val authenticationStatus = getIntOrNull(d, "authenticationStatus")
        val enable = getIntOrNull(d, "enable")
        val faceUrl = getStringOrNull(d, "faceUrl")
        val faceImageKey = getStringOrNull(d, "faceImageKey")
        val faceUpdateTime = getLongOrNull(d, "faceUpdateTime")
        // Arguments are positional and follow the same order used in addFamily and updateFamily.
        // Swapping two neighbouring String fields would compile and silently misplace data.
        return CHFamilyInfo(
            id,
            accountId,
            mobilePhone,
            mobileArea,
            type,
            familyType,
            name,
            leaseStartTime,
            leaseExpiredTime,
            certificateType,
            certificateNumber,
            avatar,
            authenticationStatus,
            enable,
            faceUrl,
            faceImageKey,
            faceUpdateTime
        )
    } catch (e: Exception) {
        // Any failure after the empty check lands here, so callers such as the getFamilyInfo and
        // getFamilyFace mappers, and the list mapper above, receive null for a bad record.
        e.printStackTrace()
        return null
    }
}

/**
 * 操作家庭成员信息
 */
fun JsonUtil.Companion.encodeCHFamilyInfo(d: CHFamilyInfo?): JSONObject {
    // Null input throws instead of producing an empty object. The helpers in this file always pass
    // an object they have just built.
    if (d == null) throw NullPointerException("CHFamilyInfo is null")
    // Each field is written only when it is non-null, so absent values are left out of the body.
    // An updateFamily call that sets only name and familyId sends a body holding just the name
    // key.
    val j = JSONObject()
    d.id?.let {
        j.put("id", it)
    }
    d.accountId?.let {
        j.put("accountId", it)
    }
    d.mobilePhone?.let {
        j.put("mobilePhone", it)
    }
    d.mobileArea?.let {
        j.put("mobileArea", it)
    }
    // Enum fields are written as numeric codes through the encoders, the inverse of what
    // decodeCHFamilyInfo reads back.
    d.type?.let {
        j.put("type", encodeCHUserType(it))
    }
    d.familyType?.let {
        j.put("familyType", encodeCHFamilyType(it))
    }
    d.name?.let {
        j.put("name", it)
    }
    // leaseStartTime and leaseExpiredTime are Int and faceUpdateTime is Long. They are put as
    // numbers, matching the Int and Long getters used when decoding.
    d.leaseStartTime?.let {
        j.put("leaseStartTime", it)
    }
    d.leaseExpiredTime?.let {
        j.put("leaseExpiredTime", it)
    }
    d.certificateType?.let {
        j.put("certificateType", encodeCHCertificateType(it))
    }
    d.certificateNumber?.let {
        j.put("certificateNumber", it)
    }
    d.avatar?.let {
        j.put("avatar", it)
    }
    d.authenticationStatus?.let {
        j.put("authenticationStatus", it)
    }
    d.enable?.let {
        j.put("enable", it)
    }
    d.faceUrl?.let {
        j.put("faceUrl", it)
    }
    d.faceImageKey?.let {
        j.put("faceImageKey", it)
    }
    d.faceUpdateTime?.let {
        j.put("faceUpdateTime", it)
    }
    return j
}

/**
 * 操作家庭成员信息
 */
fun JsonUtil.Companion.decodeCHGetFamilyP(s: String?): CHGetFamilyP? {
    // Follows the same pattern as decodeCHFamilyInfo: empty input gives null, type goes through
    // decodeCHUserType only when present and non-null, and any exception is logged and turned into
    // null.
    try {
        if (StringUtil2.isEmpty(s)) {
            return null
        }

        val d = JSONObject(s!!)
        val type = decodeCHUserType(if (d.has("type") && !d.isNull("type")) d.getString("type") else null)
        val page = getIntOrNull(d, "page")
        val size = getIntOrNull(d, "size")
        return CHGetFamilyP(
            type,
            page,
            size
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * 操作家庭成员信息
 */
fun JsonUtil.Companion.encodeCHGetFamilyP(d: CHGetFamilyP?): JSONObject {
    // page and size are copied unchanged, with no range check. getFamily() with no arguments
    // therefore encodes to an empty object, while getFamily(page = 1, size = 20) gives exactly
    // those two keys.
    if (d == null) throw NullPointerException("CHGetFamilyP is null")
    val j = JSONObject()
    // type is sent as the code from encodeCHUserType, the same form decodeCHGetFamilyP reads back.
    d.type?.let {
        j.put("type", encodeCHUserType(it))
    }
    d.page?.let {
        j.put("page", it)
    }
    d.size?.let {
        j.put("size", it)
    }
    return j
}

/**
 * 添加家庭成员人脸
 */
fun JsonUtil.Companion.decodeCHUpdateFamilyFaceP(s: String?): CHUpdateFamilyFaceP? {
    // All five fields are plain strings read with getStringOrNull, so a missing key gives a null
    // field rather than an error.
    try {
        if (StringUtil2.isEmpty(s)) {
            return null
        }

        val d = JSONObject(s!!)
        val faceUrl = getStringOrNull(d, "faceUrl")
        val faceImageKey = getStringOrNull(d, "faceImageKey")
        val faceMd5 = getStringOrNull(d, "faceMd5")
        val mobilePhone = getStringOrNull(d, "mobilePhone")
        val smsCode = getStringOrNull(d, "smsCode")
        return CHUpdateFamilyFaceP(
            faceUrl,
            faceImageKey,
            faceMd5,
            mobilePhone,
            smsCode
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * 添加家庭成员人脸
 */
fun JsonUtil.Companion.encodeCHUpdateFamilyFaceP(d: CHUpdateFamilyFaceP?): JSONObject {
    // Null-valued fields are left out, so updateFamilyFace called with only faceUrl and familyId
    // sends a body holding just faceUrl. familyId goes into the path instead of the body.
    if (d == null) throw NullPointerException("CHUpdateFamilyFaceP is null")
    val j = JSONObject()
    d.faceUrl?.let {
        j.put("faceUrl", it)
    }
    d.faceImageKey?.let {
        j.put("faceImageKey", it)
    }
    d.faceMd5?.let {
        j.put("faceMd5", it)
    }
    d.mobilePhone?.let {
        j.put("mobilePhone", it)
    }
    d.smsCode?.let {
        j.put("smsCode", it)
    }
    return j
}

/**
 * 获取家庭成员人脸关联信息
 */
fun JsonUtil.Companion.decodeCHGetFamilyFaceP(s: String?): CHGetFamilyFaceP? {
    // Only mobilePhone and smsCode are read. Empty or malformed input is logged and returns null,
    // like the other decoders.
    try {
        if (StringUtil2.isEmpty(s)) {
            return null
        }

        val d = JSONObject(s!!)
        val mobilePhone = getStringOrNull(d, "mobilePhone")
        val smsCode = getStringOrNull(d, "smsCode")
        return CHGetFamilyFaceP(
            mobilePhone,
            smsCode
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * 获取家庭成员人脸关联信息
 */
fun JsonUtil.Companion.encodeCHGetFamilyFaceP(d: CHGetFamilyFaceP?): JSONObject {
    // This body is attached to the GET in _getFamilyFace, and the member id travels in the path.
    // Each of the two fields appears only when set.
    if (d == null) throw NullPointerException("CHGetFamilyFaceP is null")
    val j = JSONObject()
    d.mobilePhone?.let {
        j.put("mobilePhone", it)
    }
    d.smsCode?.let {
        j.put("smsCode", it)
    }
    return j
}

/**
 * 删除家庭成员人脸关联信息
 */
fun JsonUtil.Companion.decodeCHDeleteFamilyFaceP(s: String?): CHDeleteFamilyFaceP? {
    // This has the same shape as decodeCHGetFamilyFaceP, but builds a CHDeleteFamilyFaceP, which
    // keeps the delete and get parameter types separate even though their fields match.
    try {
        if (StringUtil2.isEmpty(s)) {
            return null
        }

        val d = JSONObject(s!!)
        val mobilePhone = getStringOrNull(d, "mobilePhone")
        val smsCode = getStringOrNull(d, "smsCode")
        return CHDeleteFamilyFaceP(
            mobilePhone,
            smsCode
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * 删除家庭成员人脸关联信息
 */
fun JsonUtil.Companion.encodeCHDeleteFamilyFaceP(d: CHDeleteFamilyFaceP?): JSONObject {
    // This is used by _deleteFamilyFace for the DELETE body. Passing null throws, and unset fields
    // are left out, so calling deleteFamilyFace with only familyId sends an empty object.
    if (d == null) throw NullPointerException("CHDeleteFamilyFaceP is null")
    val j = JSONObject()
    d.mobilePhone?.let {
        j.put("mobilePhone", it)
    }
    d.smsCode?.let {
        j.put("smsCode", it)
    }
    return j
}
