/*
 * Implements the account calls to the Saas server and the JSON codecs for their request and
 * response models, all as extensions on the WebApi and JsonUtil companions. Each public WebApi
 * function packs its arguments into a parameter object. A private helper then encodes that object
 * with the matching JsonUtil encoder and hands the JSON text to the shared WebApi instance. For
 * the two read calls, a decoder mapper turns the returned string into a model. Encoders write only
 * non-null fields and throw on a null model, while decoders return null on empty or unparsable
 * input instead of throwing. Enum fields go through small paired mappers, keyed by name for the
 * verify status and by integer code for user source and certificate type.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONObject
import unnamed.StringUtil2

/**
 * All three parameters are non-null Strings, so the encoded body always carries all three keys.
 */
fun WebApi.Companion.changePassword(oldPassword:String, newPassword:String, confirmNewPassword:String): Observable<Unit> {
    return this._changePassword(GHChangePasswordP(oldPassword = oldPassword, newPassword = newPassword, confirmNewPassword = confirmNewPassword))
}

/**
 * Every argument defaults to null, and null fields are left out when encoding, so a call with no
 * arguments sends an empty JSON object "{}".
 */
fun WebApi.Companion.getResourceInfo(os: Int? = null, deviceType: Int? = null, lastLoginAccount: String? = null): Observable<GHResourceInfo> {
    return this._getResourceInfo(GHGetResourceInfoP(os = os, deviceType = deviceType, lastLoginAccount = lastLoginAccount))
}

/**
 * A null loginName is omitted from the encoded body, giving "{}" as the request JSON.
 */
fun WebApi.Companion.getUserInfo(loginName: String? = null): Observable<GHUserInfo> {
    return this._getUserInfo(GHGetUserInfoP(loginName = loginName))
}


/**
 * The mapper runs decodeGHResourceInfo on the string that requestData hands it; that decoder
 * yields null rather than throwing on empty or malformed text.
 */
private fun WebApi.Companion._getResourceInfo(p: GHGetResourceInfoP): Observable<GHResourceInfo> {
    return WebApi.requireInstance().requestData(catalogue = ServerType.Saas, method = HttpMethod.GET, path = "/users/themes/resources/available", json = JsonUtil.encodeGHGetResourceInfoP(p).toString(),
    mapper = { subStr -> JsonUtil.decodeGHResourceInfo(subStr) }
)
}

/**
 * Uses request instead of requestData, so no mapper is given and the result is typed Unit. The
 * parameter object is encoded as the PUT body.
 */
private fun WebApi.Companion._changePassword(p: GHChangePasswordP): Observable<Unit> {
    return WebApi.requireInstance().request(catalogue = ServerType.Saas, method = HttpMethod.PUT, path = "/users/password", json = JsonUtil.encodeGHChangePasswordP(p).toString())
}

/**
 * Same shape as _getResourceInfo: a GET whose JSON comes from encodeGHGetUserInfoP, with
 * decodeGHUserInfo as the mapper.
 */
private fun WebApi.Companion._getUserInfo(p: GHGetUserInfoP): Observable<GHUserInfo> {
    return WebApi.requireInstance().requestData(catalogue = ServerType.Saas, method = HttpMethod.GET, path = "/users/info", json = JsonUtil.encodeGHGetUserInfoP(p).toString(),
    mapper = { subStr -> JsonUtil.decodeGHUserInfo(subStr) }
)
}

/**
 * Every field is optional here: a missing key just leaves that property null. Only a failure of
 * the whole parse makes the result null.
 */
fun JsonUtil.Companion.decodeGHResourceInfo(jsonString: String?): GHResourceInfo? {
    try {
        // The emptiness check comes before the JSONObject constructor, which would throw on a null
        // or blank string.
        if (StringUtil2.isEmpty(jsonString)) return null
        val jsonObject = JSONObject(jsonString)
        val x0 = getIntOrNull(jsonObject, "deviceType")                
        val x1 = getStringOrNull(jsonObject, "resourceId")                
        val x2 = getIntOrNull(jsonObject, "os")                
        val x3 = getStringOrNull(jsonObject, "resourceMd5")                
        val x4 = getStringOrNull(jsonObject, "resourceName")                
        val x5 = getStringOrNull(jsonObject, "remark")                
        val x6 = getStringOrNull(jsonObject, "versionCode")                
        val x7 = getLongOrNull(jsonObject, "startTime")                
        val x8 = getLongOrNull(jsonObject, "endTime")                
        val x9 = getStringOrNull(jsonObject, "resourceUrl")                
        val x10 = getStringOrNull(jsonObject, "name")                
        // A missing or non-array whiteList is caught locally, so only this field becomes null and
        // the rest still decode. Each element is turned into its string form, so [7, "a"] becomes
        // ["7", "a"], and a JSON null element becomes the text "null".
        val x11: Array<String>? = try { jsonObject.getJSONArray("whiteList").let { array -> (0..array.length() - 1).mapNotNull { array.get(it).toString().toString() }.toTypedArray() } } catch (e: Exception) { null }                
        val x12 = getStringOrNull(jsonObject, "id")                
        val x13 = getStringOrNull(jsonObject, "tag")                
        return GHResourceInfo(deviceType  = x0,
                resourceId  = x1,
                os  = x2,
                resourceMd5  = x3,
                resourceName  = x4,
                remark  = x5,
                versionCode  = x6,
                startTime  = x7,
                endTime  = x8,
                resourceUrl  = x9,
                name  = x10,
                whiteList  = x11,
                id  = x12,
                tag  = x13
                )
    } catch (e: Exception) {
        // Any exception, such as org.json's JSONException for malformed text, is printed and
        // swallowed, so the caller sees the same null as for empty input.
        e.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.encodeGHChangePasswordP(data: GHChangePasswordP?): JSONObject {
    // The throw happens synchronously at call time. _changePassword always passes a freshly built
    // object, so it never reaches this branch.
    if (data == null) throw NullPointerException("GHChangePasswordP is null")
    return JSONObject().apply {
        // Null properties are skipped rather than written as JSON null.
        data.oldPassword?.let { put("oldPassword", it) }
        data.newPassword?.let { put("newPassword", it) }
        data.confirmNewPassword?.let { put("confirmNewPassword", it) }
    }
}

/**
 * Unlike the other decoders, this one treats every field as required.
 */
fun JsonUtil.Companion.decodeGHChangePasswordP(jsonString: String?): GHChangePasswordP? {
    try {
        if (StringUtil2.isEmpty(jsonString)) return null
        val jsonObject = JSONObject(jsonString)
        // The thrown NullPointerException is caught by the outer catch, so one missing field nulls
        // the whole result. For example, {"oldPassword":"a","newPassword":"b"} decodes to null.
        val x0 = getStringOrNull(jsonObject, "oldPassword")  ?: throw NullPointerException("Decode failed: GHChangePasswordP.oldPassword, tag: \"oldPassword\"")               
        val x1 = getStringOrNull(jsonObject, "newPassword")  ?: throw NullPointerException("Decode failed: GHChangePasswordP.newPassword, tag: \"newPassword\"")               
        val x2 = getStringOrNull(jsonObject, "confirmNewPassword")  ?: throw NullPointerException("Decode failed: GHChangePasswordP.confirmNewPassword, tag: \"confirmNewPassword\"")               
        return GHChangePasswordP(oldPassword  = x0,
                newPassword  = x1,
                confirmNewPassword  = x2
                )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Maps to the exact enum names; decodeGHIdentifyVerifyStatus is the inverse. A null input falls to
 * the else branch.
 */
fun JsonUtil.Companion.encodeGHIdentifyVerifyStatus(enumValue: GHIdentifyVerifyStatus?): String? {
    return when(enumValue) {
        GHIdentifyVerifyStatus.NONE -> "NONE"
        GHIdentifyVerifyStatus.ALREADY -> "ALREADY"
        else -> null
    }
}

fun JsonUtil.Companion.decodeGHUserSource(string: String?): GHUserSource? {
    return try {
        // A null string makes the subject null and falls to else. A non-numeric string throws
        // NumberFormatException, which is caught below. So "2" gives community, while "5" and
        // "abc" both give null.
        when(string?.toInt ()) {
            1 -> GHUserSource.aihome
            2 -> GHUserSource.community
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Inverse of decodeGHUserSource: the codes 1 and 2 here must stay in step with that decoder.
 */
fun JsonUtil.Companion.encodeGHUserSource(enumValue: GHUserSource?): Int? {
    return when(enumValue) {
        GHUserSource.aihome -> 1
        GHUserSource.community -> 2
        else -> null
    }
}

/**
 * Codes 1 to 4 mirror decodeGHCertificateType. For example, CN_TW is written as 3, and when read
 * back as the string "3" it parses to 3 and maps to CN_TW again.
 */
fun JsonUtil.Companion.encodeGHCertificateType(enumValue: GHCertificateType?): Int? {
    return when(enumValue) {
        GHCertificateType.CN -> 1
        GHCertificateType.EN -> 2
        GHCertificateType.CN_TW -> 3
        GHCertificateType.BUSINESS -> 4
        else -> null
    }
}

/**
 * Mirror of decodeGHResourceInfo, using the same key names, so an encode followed by a decode
 * keeps every non-null field.
 */
fun JsonUtil.Companion.encodeGHResourceInfo(data: GHResourceInfo?): JSONObject {
    if (data == null) throw NullPointerException("GHResourceInfo is null")
    return JSONObject().apply {
        data.deviceType?.let { put("deviceType", it) }
        data.resourceId?.let { put("resourceId", it) }
        data.os?.let { put("os", it) }
        data.resourceMd5?.let { put("resourceMd5", it) }
        data.resourceName?.let { put("resourceName", it) }
        data.remark?.let { put("remark", it) }
        data.versionCode?.let { put("versionCode", it) }
        data.startTime?.let { put("startTime", it) }
        data.endTime?.let { put("endTime", it) }
        data.resourceUrl?.let { put("resourceUrl", it) }
        data.name?.let { put("name", it) }
        // toJsonArray is given an identity mapping, so each white-list string is placed into the
        // array unchanged.
        data.whiteList?.let { put("whiteList", JsonUtil.toJsonArray(it) { subModel -> subModel }) }
        data.id?.let { put("id", it) }
        data.tag?.let { put("tag", it) }
    }
}

/**
 * Writes the same keys that decodeGHUserInfo reads, including the misspelled "upateTime", so
 * renaming a key on one side breaks the round trip.
 */
fun JsonUtil.Companion.encodeGHUserInfo(data: GHUserInfo?): JSONObject {
    if (data == null) throw NullPointerException("GHUserInfo is null")
    return JSONObject().apply {
        data.id?.let { put("id", it) }
        data.loginName?.let { put("loginName", it) }
        data.accountCode?.let { put("accountCode", it) }
        data.mobileArea?.let { put("mobileArea", it) }
        data.mobilePhone?.let { put("mobilePhone", it) }
        data.maskMobilePhone?.let { put("maskMobilePhone", it) }
        data.mail?.let { put("mail", it) }
        data.nickName?.let { put("nickName", it) }
        data.name?.let { put("name", it) }
        data.maskName?.let { put("maskName", it) }
        data.avatar?.let { put("avatar", it) }
        data.avatarKey?.let { put("avatarKey", it) }
        // Enum-typed properties go through their encoders. Certificate type and source become
        // integer codes, and identifyVerifyStatus becomes its name string.
        data.gender?.let { put("gender", encodeGHGender(it)) }
        data.age?.let { put("age", it) }
        data.faceUrl?.let { put("faceUrl", it) }
        data.faceImageKey?.let { put("faceImageKey", it) }
        data.faceUpdateTime?.let { put("faceUpdateTime", it) }
        data.birthday?.let { put("birthday", it) }
        data.password?.let { put("password", it) }
        data.certificateNumber?.let { put("certificateNumber", it) }
        data.maskCertificateNumber?.let { put("maskCertificateNumber", it) }
        data.certificateNumberEncrypt?.let { put("certificateNumberEncrypt", it) }
        data.certificateType?.let { put("certificateType", encodeGHCertificateType(it)) }
        data.source?.let { put("source", encodeGHUserSource(it)) }
        data.isAuthentication?.let { put("isAuthentication", encodeGHBoolEnum(it)) }
        data.createTime?.let { put("createTime", it) }
        data.upateTime?.let { put("upateTime", it) }
        data.optlock?.let { put("optlock", it) }
        data.identifyVerifyStatus?.let { put("identifyVerifyStatus", encodeGHIdentifyVerifyStatus(it)) }
        data.wechatAppletOpenid?.let { put("wechatAppletOpenid", it) }
        data.wechatOpenid?.let { put("wechatOpenid", it) }
        data.wechatUnionId?.let { put("wechatUnionId", it) }
        data.appleOpenid?.let { put("appleOpenid", it) }
    }
}

/**
 * Matching is exact and case-sensitive, so "none" or an unknown value decodes to null.
 */
fun JsonUtil.Companion.decodeGHIdentifyVerifyStatus(string: String?): GHIdentifyVerifyStatus? {
    return when(string) {
        "NONE"  -> GHIdentifyVerifyStatus.NONE
        "ALREADY"  -> GHIdentifyVerifyStatus.ALREADY
        else -> null
    }
}

/**
 * As with decodeGHResourceInfo, every field is optional, and only an empty or unparsable string
 * returns null.
 */
fun JsonUtil.Companion.decodeGHUserInfo(jsonString: String?): GHUserInfo? {
    try {
        if (StringUtil2.isEmpty(jsonString)) return null
        val jsonObject = JSONObject(jsonString)
        val x0 = getStringOrNull(jsonObject, "id")                
        val x1 = getStringOrNull(jsonObject, "loginName")                
        val x2 = getStringOrNull(jsonObject, "accountCode")                
        val x3 = getStringOrNull(jsonObject, "mobileArea")                
        val x4 = getStringOrNull(jsonObject, "mobilePhone")                
        val x5 = getStringOrNull(jsonObject, "maskMobilePhone")                
        val x6 = getStringOrNull(jsonObject, "mail")                
        val x7 = getStringOrNull(jsonObject, "nickName")                
        val x8 = getStringOrNull(jsonObject, "name")                
        val x9 = getStringOrNull(jsonObject, "maskName")                
        val x10 = getStringOrNull(jsonObject, "avatar")                
        val x11 = getStringOrNull(jsonObject, "avatarKey")                
        // The has/isNull guard hands the enum decoder null for a missing or JSON-null key, instead
        // of letting getString throw on a missing key and fail the whole decode.
        val x12 = decodeGHGender(if(jsonObject.has("gender") && !jsonObject.isNull("gender"))jsonObject.getString("gender")else null)                
        val x13 = getIntOrNull(jsonObject, "age")                
        val x14 = getStringOrNull(jsonObject, "faceUrl")                
        val x15 = getStringOrNull(jsonObject, "faceImageKey")                
        val x16 = getLongOrNull(jsonObject, "faceUpdateTime")                
        val x17 = getStringOrNull(jsonObject, "birthday")                
        val x18 = getStringOrNull(jsonObject, "password")                
        val x19 = getStringOrNull(jsonObject, "certificateNumber")                
        val x20 = getStringOrNull(jsonObject, "maskCertificateNumber")                
        val x21 = getStringOrNull(jsonObject, "certificateNumberEncrypt")                
        val x22 = decodeGHCertificateType(if(jsonObject.has("certificateType") && !jsonObject.isNull("certificateType"))jsonObject.getString("certificateType")else null)                
        // The value is read as a string and handed to decodeGHUserSource, which parses it as an
        // integer. An unknown code leaves source null without failing the rest.
        val x23 = decodeGHUserSource(if(jsonObject.has("source") && !jsonObject.isNull("source"))jsonObject.getString("source")else null)                
        val x24 = decodeGHBoolEnum(if(jsonObject.has("isAuthentication") && !jsonObject.isNull("isAuthentication"))jsonObject.getString("isAuthentication")else null)                
        val x25 = getLongOrNull(jsonObject, "createTime")                
        val x26 = getLongOrNull(jsonObject, "upateTime")                
        val x27 = getIntOrNull(jsonObject, "optlock")                
        val x28 = decodeGHIdentifyVerifyStatus(if(jsonObject.has("identifyVerifyStatus") && !jsonObject.isNull("identifyVerifyStatus"))jsonObject.getString("identifyVerifyStatus")else null)                
        val x29 = getStringOrNull(jsonObject, "wechatAppletOpenid")                
        val x30 = getStringOrNull(jsonObject, "wechatOpenid")                
        val x31 = getStringOrNull(jsonObject, "wechatUnionId")                
        val x32 = getStringOrNull(jsonObject, "appleOpenid")                
        return GHUserInfo(id  = x0,
                loginName  = x1,
                accountCode  = x2,
                mobileArea  = x3,
                mobilePhone  = x4,
                maskMobilePhone  = x5,
                mail  = x6,
                nickName  = x7,
                name  = x8,
                maskName  = x9,
                avatar  = x10,
                avatarKey  = x11,
                gender  = x12,
                age  = x13,
                faceUrl  = x14,
                faceImageKey  = x15,
                faceUpdateTime  = x16,
                birthday  = x17,
                password  = x18,
                certificateNumber  = x19,
                maskCertificateNumber  = x20,
                certificateNumberEncrypt  = x21,
                certificateType  = x22,
                source  = x23,
                isAuthentication  = x24,
                createTime  = x25,
                upateTime  = x26,
                optlock  = x27,
                identifyVerifyStatus  = x28,
                wechatAppletOpenid  = x29,
                wechatOpenid  = x30,
                wechatUnionId  = x31,
                appleOpenid  = x32
                )
    } catch (e: Exception) {
        // Errors from JSONObject parsing or getString end here and are reported only through the
        // printed stack trace.
        e.printStackTrace()
        return null
    }
}

fun JsonUtil.Companion.decodeGHCertificateType(string: String?): GHCertificateType? {
    return try {
        // Same parsing as decodeGHUserSource: "4" gives BUSINESS, while "9", "x" or null give
        // null.
        when(string?.toInt ()) {
            1 -> GHCertificateType.CN
            2 -> GHCertificateType.EN
            3 -> GHCertificateType.CN_TW
            4 -> GHCertificateType.BUSINESS
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Only loginName is written, so a null loginName yields an empty object.
 */
fun JsonUtil.Companion.encodeGHGetUserInfoP(data: GHGetUserInfoP?): JSONObject {
    if (data == null) throw NullPointerException("GHGetUserInfoP is null")
    return JSONObject().apply {
        data.loginName?.let { put("loginName", it) }
    }
}

/**
 * Inverse of encodeGHGetUserInfoP. An empty input string returns null rather than an object with a
 * null loginName.
 */
fun JsonUtil.Companion.decodeGHGetUserInfoP(jsonString: String?): GHGetUserInfoP? {
    try {
        if (StringUtil2.isEmpty(jsonString)) return null
        val jsonObject = JSONObject(jsonString)
        val x0 = getStringOrNull(jsonObject, "loginName")                
        return GHGetUserInfoP(loginName  = x0
                )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Inverse of encodeGHGetResourceInfoP. All three fields are optional, so "{}" decodes to an object
 * with every field null.
 */
fun JsonUtil.Companion.decodeGHGetResourceInfoP(jsonString: String?): GHGetResourceInfoP? {
    try {
        if (StringUtil2.isEmpty(jsonString)) return null
        val jsonObject = JSONObject(jsonString)
        val x0 = getIntOrNull(jsonObject, "os")                
        val x1 = getIntOrNull(jsonObject, "deviceType")                
        val x2 = getStringOrNull(jsonObject, "lastLoginAccount")                
        return GHGetResourceInfoP(os  = x0,
                deviceType  = x1,
                lastLoginAccount  = x2
                )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Used by _getResourceInfo to build the request JSON. Key names must match what
 * decodeGHGetResourceInfoP reads.
 */
fun JsonUtil.Companion.encodeGHGetResourceInfoP(data: GHGetResourceInfoP?): JSONObject {
    if (data == null) throw NullPointerException("GHGetResourceInfoP is null")
    return JSONObject().apply {
        data.os?.let { put("os", it) }
        data.deviceType?.let { put("deviceType", it) }
        data.lastLoginAccount?.let { put("lastLoginAccount", it) }
    }
}
