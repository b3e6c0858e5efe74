/*
 * Converts the SaaS configuration, storage, version, area, token and domain records to and from
 * org.json objects, and wraps each endpoint as a WebApi call that returns an RxJava Observable.
 * Each record encoder writes only the non-null fields of its record and calls the encoder of any
 * nested record or array element. Each decoder reverses this from a JSON string, handing nested
 * values on as text to the matching decoder. Public WebApi.Companion extensions pack their
 * arguments into a parameter record, and private helpers pass it, encoded to a string, to
 * requestData together with a Saas path and a mapper that runs the decoder on the reply body. The
 * two enums travel as small integers through their own encode and decode pairs, and every decoder
 * catches its exceptions and returns null.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.gen.parseDeviceType
import com.telnevio.aihomelib.gen.toOsCode
import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.isEmpty
import unnamed.ValuePair

/**
 * 深度
 */
enum class GHDeep {
    /**
     * The wire value comes from the explicit mapping in encodeGHDeep and decodeGHDeep, not from
     * the order here; a constant added here but not there encodes to null, and JSONObject.put with
     * null leaves the key out.
     */
    Province,
    City,
    Area
}

/**
 * 第三方智能设备平台
 */
enum class GHCustomPlatform {
    /**
     * YS is the only platform and travels as 1; any other code decodes to null.
     */
    YS
}

/**
 * Returns the wire integer for a platform, and null when no platform is given.
 */
fun encodeGHCustomPlatform(jsonUtil: JsonUtil.Companion, it: GHCustomPlatform?): Int? = when(it) {
    GHCustomPlatform.YS -> 1
    else -> null
}

/**
 * Parses the text as an integer, so "1" gives YS, while null, "2" or a non-numeric string give
 * null; the NumberFormatException from toInt is caught here rather than passed to the caller.
 */
fun decodeGHCustomPlatform(jsonUtil: JsonUtil.Companion, str: String?): GHCustomPlatform? = try {
    when(str?.toInt()) {
        1 -> GHCustomPlatform.YS
        else -> null
    }
} catch(_: Exception) {
    null
}

/**
 * Gives the wire value for a depth: Province 1, City 2, Area 3, and null when no depth is given.
 */
fun encodeGHDeep(jsonUtil: JsonUtil.Companion, it: GHDeep?): Int? = when(it) {
    GHDeep.Province -> 1
    GHDeep.City -> 2
    GHDeep.Area -> 3
    else -> null
}

/**
 * Reverses encodeGHDeep from text: "3" gives Area, "0" or "4" fall to the else branch and give
 * null, and "x" throws NumberFormatException inside toInt, which the catch turns into null.
 */
fun decodeGHDeep(jsonUtil: JsonUtil.Companion, str: String?): GHDeep? = try {
    when(str?.toInt()) {
        1 -> GHDeep.Province
        2 -> GHDeep.City
        3 -> GHDeep.Area
        else -> null
    }
} catch(_: Exception) {
    null
}

/**
 * The record encoders share one shape: a null record throws NullPointerException naming its type,
 * and each non-null field is put under its JSON name, so a record with every field null encodes to
 * "{}". Nested records are encoded only inside ?.let blocks, so that exception is not raised for
 * an absent nested field.
 */
fun encodeGHGetAppConfigP(jsonUtil: JsonUtil.Companion, it: GHGetAppConfigP?): JSONObject = (it ?: throw NullPointerException("GHGetAppConfigP is null")).run {
    val jsonObject = JSONObject()
    os?.let {
        // os is encoded through JsonUtil.toOsCode and decoded through parseDeviceType, so
        // those two must stay in agreement for a round trip.
        jsonObject.put("os", JsonUtil.toOsCode(it))
    }
    jsonObject
}

/**
 * The decoders share one shape: an empty string returns null, and a null that isEmpty lets through
 * still ends in null, because str!! throws inside the try. Text that JSONObject cannot parse takes
 * the catch branch.
 */
fun decodeGHGetAppConfigP(jsonUtil: JsonUtil.Companion, str: String?): GHGetAppConfigP? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHGetAppConfigP(
            os = JsonUtil.parseDeviceType(if (jsonObject.has("os") && !jsonObject.isNull("os")) jsonObject.getString("os") else null)
        )
    }
} catch (e: Exception) {
    // The stack trace only goes to standard error; the caller gets null either way and cannot tell
    // a parse failure from empty input.
    e.printStackTrace()
    null
}

/**
 * Share settings hold one key record per channel, qq and weixin, each written as a nested object
 * by encodeGHAppKey.
 */
fun encodeGHShareConfig(jsonUtil: JsonUtil.Companion, it: GHShareConfig?): JSONObject = (it ?: throw NullPointerException("GHShareConfig is null")).run {
    val jsonObject = JSONObject()
    qq?.let {
        jsonObject.put("qq", encodeGHAppKey(jsonUtil, it))
    }
    weixin?.let {
        jsonObject.put("weixin", encodeGHAppKey(jsonUtil, it))
    }
    jsonObject
}

fun decodeGHShareConfig(jsonUtil: JsonUtil.Companion, str: String?): GHShareConfig? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        // Each channel is pulled out with getString and reparsed by decodeGHAppKey, so this
        // depends on getString yielding the nested object's JSON text. A missing or JSON-null
        // channel passes null and gives a null field, and a channel that fails to parse leaves
        // only that field null, not the whole record.
        GHShareConfig(
            qq = decodeGHAppKey(jsonUtil, if (jsonObject.has("qq") && !jsonObject.isNull("qq")) jsonObject.getString("qq") else null),
            weixin = decodeGHAppKey(jsonUtil, if (jsonObject.has("weixin") && !jsonObject.isNull("weixin")) jsonObject.getString("weixin") else null)
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * The seven push settings are optional strings copied one for one with no checks on their content.
 */
fun encodeGHALiPush(jsonUtil: JsonUtil.Companion, it: GHALiPush?): JSONObject = (it ?: throw NullPointerException("GHALiPush is null")).run {
    val jsonObject = JSONObject()
    appKey?.let {
        jsonObject.put("appKey", it)
    }
    appSecret?.let {
        jsonObject.put("appSecret", it)
    }
    accessKey?.let {
        jsonObject.put("accessKey", it)
    }
    accessKeySecret?.let {
        jsonObject.put("accessKeySecret", it)
    }
    androidNotificationChannel?.let {
        jsonObject.put("androidNotificationChannel", it)
    }
    androidPopupActivity?.let {
        jsonObject.put("androidPopupActivity", it)
    }
    pushTag?.let {
        jsonObject.put("pushTag", it)
    }
    jsonObject
}

fun decodeGHALiPush(jsonUtil: JsonUtil.Companion, str: String?): GHALiPush? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHALiPush(
            appKey = jsonUtil.getStringOrNull(jsonObject, "appKey"),
            appSecret = jsonUtil.getStringOrNull(jsonObject, "appSecret"),
            accessKey = jsonUtil.getStringOrNull(jsonObject, "accessKey"),
            accessKeySecret = jsonUtil.getStringOrNull(jsonObject, "accessKeySecret"),
            androidNotificationChannel = jsonUtil.getStringOrNull(jsonObject, "androidNotificationChannel"),
            androidPopupActivity = jsonUtil.getStringOrNull(jsonObject, "androidPopupActivity"),
            pushTag = jsonUtil.getStringOrNull(jsonObject, "pushTag")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * The two fetch intervals are written as JSON numbers and read back with getIntOrNull.
 */
fun encodeGHBasic(jsonUtil: JsonUtil.Companion, it: GHBasic?): JSONObject = (it ?: throw NullPointerException("GHBasic is null")).run {
    val jsonObject = JSONObject()
    deviceStatusFetchInterval?.let {
        jsonObject.put("deviceStatusFetchInterval", it)
    }
    deviceIdentifierFetchInterval?.let {
        jsonObject.put("deviceIdentifierFetchInterval", it)
    }
    jsonObject
}

fun decodeGHBasic(jsonUtil: JsonUtil.Companion, str: String?): GHBasic? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHBasic(
            deviceStatusFetchInterval = jsonUtil.getIntOrNull(jsonObject, "deviceStatusFetchInterval"),
            deviceIdentifierFetchInterval = jsonUtil.getIntOrNull(jsonObject, "deviceIdentifierFetchInterval")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Besides its plain strings and the Long effectiveTime, storage carries ossCatalogueConfigList,
 * which is written as a JSON array whose elements come from encodeGHOssConfig.
 */
fun encodeGHALiStorage(jsonUtil: JsonUtil.Companion, it: GHALiStorage?): JSONObject = (it ?: throw NullPointerException("GHALiStorage is null")).run {
    val jsonObject = JSONObject()
    endPoint?.let {
        jsonObject.put("endPoint", it)
    }
    bucketName?.let {
        jsonObject.put("bucketName", it)
    }
    accessKey?.let {
        jsonObject.put("accessKey", it)
    }
    accessSecret?.let {
        jsonObject.put("accessSecret", it)
    }
    publicBucketName?.let {
        jsonObject.put("publicBucketName", it)
    }
    privateBucketName?.let {
        jsonObject.put("privateBucketName", it)
    }
    effectiveTime?.let {
        jsonObject.put("effectiveTime", it)
    }
    ossCatalogueConfigList?.let {
        jsonObject.put("ossCatalogueConfigList", jsonUtil.toJsonArray(it) {
            encodeGHOssConfig(jsonUtil, it)
        })
    }
    jsonObject
}

fun decodeGHALiStorage(jsonUtil: JsonUtil.Companion, str: String?): GHALiStorage? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        // The catalogue list is read with runCatching around getJSONArray, so a missing key, a
        // JSON null or a non-array value gives a null list instead of aborting the record. An
        // empty array walks the range 0..-1 and gives an empty array.
        GHALiStorage(
            endPoint = jsonUtil.getStringOrNull(jsonObject, "endPoint"),
            bucketName = jsonUtil.getStringOrNull(jsonObject, "bucketName"),
            accessKey = jsonUtil.getStringOrNull(jsonObject, "accessKey"),
            accessSecret = jsonUtil.getStringOrNull(jsonObject, "accessSecret"),
            publicBucketName = jsonUtil.getStringOrNull(jsonObject, "publicBucketName"),
            privateBucketName = jsonUtil.getStringOrNull(jsonObject, "privateBucketName"),
            effectiveTime = jsonUtil.getLongOrNull(jsonObject, "effectiveTime"),
            ossCatalogueConfigList = jsonObject.runCatching { getJSONArray("ossCatalogueConfigList") }.getOrNull()?.run {
                (0..length()-1).filterNotNull().map {
                    // Each element is turned back into text for decodeGHOssConfig; a JSON null
                    // element becomes "null", which JSONObject cannot parse, so that decoder
                    // returns null for it.
                    this[it].toString()
                }.mapNotNull {
                    // mapNotNull drops elements that fail to decode, so a three-element array with
                    // one bad entry yields two entries, in their original order.
                    decodeGHOssConfig(jsonUtil, it)
                }.filterNotNull().toTypedArray()
            }
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * One entry of ossCatalogueConfigList, made of three optional strings.
 */
fun encodeGHOssConfig(jsonUtil: JsonUtil.Companion, it: GHOssConfig?): JSONObject = (it ?: throw NullPointerException("GHOssConfig is null")).run {
    val jsonObject = JSONObject()
    code?.let {
        jsonObject.put("code", it)
    }
    bucketName?.let {
        jsonObject.put("bucketName", it)
    }
    catalogue?.let {
        jsonObject.put("catalogue", it)
    }
    jsonObject
}

fun decodeGHOssConfig(jsonUtil: JsonUtil.Companion, str: String?): GHOssConfig? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHOssConfig(
            code = jsonUtil.getStringOrNull(jsonObject, "code"),
            bucketName = jsonUtil.getStringOrNull(jsonObject, "bucketName"),
            catalogue = jsonUtil.getStringOrNull(jsonObject, "catalogue")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Decoded from the reply of getOssAuthentication, a request that sends no parameter object;
 * expireTime is the only numeric field and is handled as a Long.
 */
fun encodeGHOssAuthenticationInfo(jsonUtil: JsonUtil.Companion, it: GHOssAuthenticationInfo?): JSONObject = (it ?: throw NullPointerException("GHOssAuthenticationInfo is null")).run {
    val jsonObject = JSONObject()
    accessKeyId?.let {
        jsonObject.put("accessKeyId", it)
    }
    accessKeySecret?.let {
        jsonObject.put("accessKeySecret", it)
    }
    securityToken?.let {
        jsonObject.put("securityToken", it)
    }
    aliOssEndpoint?.let {
        jsonObject.put("aliOssEndpoint", it)
    }
    ossEndpoint?.let {
        jsonObject.put("ossEndpoint", it)
    }
    expireTime?.let {
        jsonObject.put("expireTime", it)
    }
    jsonObject
}

fun decodeGHOssAuthenticationInfo(jsonUtil: JsonUtil.Companion, str: String?): GHOssAuthenticationInfo? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHOssAuthenticationInfo(
            accessKeyId = jsonUtil.getStringOrNull(jsonObject, "accessKeyId"),
            accessKeySecret = jsonUtil.getStringOrNull(jsonObject, "accessKeySecret"),
            securityToken = jsonUtil.getStringOrNull(jsonObject, "securityToken"),
            aliOssEndpoint = jsonUtil.getStringOrNull(jsonObject, "aliOssEndpoint"),
            ossEndpoint = jsonUtil.getStringOrNull(jsonObject, "ossEndpoint"),
            expireTime = jsonUtil.getLongOrNull(jsonObject, "expireTime")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Log settings: five optional strings, each written only when set.
 */
fun encodeGHALiLog(jsonUtil: JsonUtil.Companion, it: GHALiLog?): JSONObject = (it ?: throw NullPointerException("GHALiLog is null")).run {
    val jsonObject = JSONObject()
    endPoint?.let {
        jsonObject.put("endPoint", it)
    }
    project?.let {
        jsonObject.put("project", it)
    }
    store?.let {
        jsonObject.put("store", it)
    }
    accessKey?.let {
        jsonObject.put("accessKey", it)
    }
    accessSecret?.let {
        jsonObject.put("accessSecret", it)
    }
    jsonObject
}

fun decodeGHALiLog(jsonUtil: JsonUtil.Companion, str: String?): GHALiLog? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHALiLog(
            endPoint = jsonUtil.getStringOrNull(jsonObject, "endPoint"),
            project = jsonUtil.getStringOrNull(jsonObject, "project"),
            store = jsonUtil.getStringOrNull(jsonObject, "store"),
            accessKey = jsonUtil.getStringOrNull(jsonObject, "accessKey"),
            accessSecret = jsonUtil.getStringOrNull(jsonObject, "accessSecret")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Parameters of getOssUrl; key and code are sent only when given, so calling getOssUrl() with no
 * arguments sends "{}".
 */
fun encodeGHGetOssUrlP(jsonUtil: JsonUtil.Companion, it: GHGetOssUrlP?): JSONObject = (it ?: throw NullPointerException("GHGetOssUrlP is null")).run {
    val jsonObject = JSONObject()
    key?.let {
        jsonObject.put("key", it)
    }
    code?.let {
        jsonObject.put("code", it)
    }
    jsonObject
}

fun decodeGHGetOssUrlP(jsonUtil: JsonUtil.Companion, str: String?): GHGetOssUrlP? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHGetOssUrlP(
            key = jsonUtil.getStringOrNull(jsonObject, "key"),
            code = jsonUtil.getStringOrNull(jsonObject, "code")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Reply of getOssUrl, pairing the requested key with a url.
 */
fun encodeGHGetOssUrlR(jsonUtil: JsonUtil.Companion, it: GHGetOssUrlR?): JSONObject = (it ?: throw NullPointerException("GHGetOssUrlR is null")).run {
    val jsonObject = JSONObject()
    key?.let {
        jsonObject.put("key", it)
    }
    url?.let {
        jsonObject.put("url", it)
    }
    jsonObject
}

fun decodeGHGetOssUrlR(jsonUtil: JsonUtil.Companion, str: String?): GHGetOssUrlR? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHGetOssUrlR(
            key = jsonUtil.getStringOrNull(jsonObject, "key"),
            url = jsonUtil.getStringOrNull(jsonObject, "url")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Parameters of getWebLatestVersion: the app version code as a number and the platform through
 * toOsCode, matched on decode by parseDeviceType as in the app config parameters.
 */
fun encodeGHGetWebLatestVersionP(jsonUtil: JsonUtil.Companion, it: GHGetWebLatestVersionP?): JSONObject = (it ?: throw NullPointerException("GHGetWebLatestVersionP is null")).run {
    val jsonObject = JSONObject()
    appVersionCode?.let {
        jsonObject.put("appVersionCode", it)
    }
    os?.let {
        jsonObject.put("os", JsonUtil.toOsCode(it))
    }
    jsonObject
}

fun decodeGHGetWebLatestVersionP(jsonUtil: JsonUtil.Companion, str: String?): GHGetWebLatestVersionP? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHGetWebLatestVersionP(
            appVersionCode = jsonUtil.getIntOrNull(jsonObject, "appVersionCode"),
            os = JsonUtil.parseDeviceType(if (jsonObject.has("os") && !jsonObject.isNull("os")) jsonObject.getString("os") else null)
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * The H5 version record returned by getWebLatestVersion: ids, users, url and md5 are strings;
 * versionCode, both platform app version codes and optlock are Int; createTime and updateTime are
 * Long. The decoder reads each with the getter of the matching type.
 */
fun encodeGHH5VersionItem(jsonUtil: JsonUtil.Companion, it: GHH5VersionItem?): JSONObject = (it ?: throw NullPointerException("GHH5VersionItem is null")).run {
    val jsonObject = JSONObject()
    id?.let {
        jsonObject.put("id", it)
    }
    appId?.let {
        jsonObject.put("appId", it)
    }
    updateContent?.let {
        jsonObject.put("updateContent", it)
    }
    url?.let {
        jsonObject.put("url", it)
    }
    urlKey?.let {
        jsonObject.put("urlKey", it)
    }
    md5?.let {
        jsonObject.put("md5", it)
    }
    versionName?.let {
        jsonObject.put("versionName", it)
    }
    versionCode?.let {
        jsonObject.put("versionCode", it)
    }
    androidAppVersionCode?.let {
        jsonObject.put("androidAppVersionCode", it)
    }
    iosAppVersionCode?.let {
        jsonObject.put("iosAppVersionCode", it)
    }
    createTime?.let {
        jsonObject.put("createTime", it)
    }
    updateTime?.let {
        jsonObject.put("updateTime", it)
    }
    createUser?.let {
        jsonObject.put("createUser", it)
    }
    createUserId?.let {
        jsonObject.put("createUserId", it)
    }
    updateUser?.let {
        jsonObject.put("updateUser", it)
    }
    updateUserId?.let {
        jsonObject.put("updateUserId", it)
    }
    optlock?.let {
        jsonObject.put("optlock", it)
    }
    jsonObject
}

fun decodeGHH5VersionItem(jsonUtil: JsonUtil.Companion, str: String?): GHH5VersionItem? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHH5VersionItem(
            id = jsonUtil.getStringOrNull(jsonObject, "id"),
            appId = jsonUtil.getStringOrNull(jsonObject, "appId"),
            updateContent = jsonUtil.getStringOrNull(jsonObject, "updateContent"),
            url = jsonUtil.getStringOrNull(jsonObject, "url"),
            urlKey = jsonUtil.getStringOrNull(jsonObject, "urlKey"),
            md5 = jsonUtil.getStringOrNull(jsonObject, "md5"),
            versionName = jsonUtil.getStringOrNull(jsonObject, "versionName"),
            versionCode = jsonUtil.getIntOrNull(jsonObject, "versionCode"),
            androidAppVersionCode = jsonUtil.getIntOrNull(jsonObject, "androidAppVersionCode"),
            iosAppVersionCode = jsonUtil.getIntOrNull(jsonObject, "iosAppVersionCode"),
            createTime = jsonUtil.getLongOrNull(jsonObject, "createTime"),
            updateTime = jsonUtil.getLongOrNull(jsonObject, "updateTime"),
            createUser = jsonUtil.getStringOrNull(jsonObject, "createUser"),
            createUserId = jsonUtil.getStringOrNull(jsonObject, "createUserId"),
            updateUser = jsonUtil.getStringOrNull(jsonObject, "updateUser"),
            updateUserId = jsonUtil.getStringOrNull(jsonObject, "updateUserId"),
            optlock = jsonUtil.getIntOrNull(jsonObject, "optlock")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * A city node writes deep as its code from encodeGHDeep, so a node with deep = Area is written as
 * "deep": 3.
 */
fun encodeGHCity(jsonUtil: JsonUtil.Companion, it: GHCity?): JSONObject = (it ?: throw NullPointerException("GHCity is null")).run {
    val jsonObject = JSONObject()
    deep?.let {
        jsonObject.put("deep", encodeGHDeep(jsonUtil, it))
    }
    name?.let {
        jsonObject.put("name", it)
    }
    parentId?.let {
        jsonObject.put("parentId", it)
    }
    isLastDeep?.let {
        jsonObject.put("isLastDeep", it)
    }
    jsonObject
}

/**
 * deep is read with getString and handed to decodeGHDeep as text; a code outside 1 to 3 leaves
 * deep null while name, parentId and isLastDeep are still read.
 */
fun decodeGHCity(jsonUtil: JsonUtil.Companion, str: String?): GHCity? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHCity(
            deep = decodeGHDeep(jsonUtil, if (jsonObject.has("deep") && !jsonObject.isNull("deep")) jsonObject.getString("deep") else null),
            name = jsonUtil.getStringOrNull(jsonObject, "name"),
            parentId = jsonUtil.getStringOrNull(jsonObject, "parentId"),
            isLastDeep = jsonUtil.getBooleanOrNull(jsonObject, "isLastDeep")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Query for getArea: country, depth code, parent id and the paging values page and size, each sent
 * only when given.
 */
fun encodeGHGetAreaP(jsonUtil: JsonUtil.Companion, it: GHGetAreaP?): JSONObject = (it ?: throw NullPointerException("GHGetAreaP is null")).run {
    val jsonObject = JSONObject()
    countryCode?.let {
        jsonObject.put("countryCode", it)
    }
    deep?.let {
        jsonObject.put("deep", encodeGHDeep(jsonUtil, it))
    }
    parentId?.let {
        jsonObject.put("parentId", it)
    }
    page?.let {
        jsonObject.put("page", it)
    }
    size?.let {
        jsonObject.put("size", it)
    }
    jsonObject
}

fun decodeGHGetAreaP(jsonUtil: JsonUtil.Companion, str: String?): GHGetAreaP? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHGetAreaP(
            countryCode = jsonUtil.getStringOrNull(jsonObject, "countryCode"),
            deep = decodeGHDeep(jsonUtil, if (jsonObject.has("deep") && !jsonObject.isNull("deep")) jsonObject.getString("deep") else null),
            parentId = jsonUtil.getStringOrNull(jsonObject, "parentId"),
            page = jsonUtil.getIntOrNull(jsonObject, "page"),
            size = jsonUtil.getIntOrNull(jsonObject, "size")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * customPlatform goes out as the integer from encodeGHCustomPlatform, so YS is written as
 * "customPlatform": 1.
 */
fun encodeGHGetCustomTokenP(jsonUtil: JsonUtil.Companion, it: GHGetCustomTokenP?): JSONObject = (it ?: throw NullPointerException("GHGetCustomTokenP is null")).run {
    val jsonObject = JSONObject()
    customPlatform?.let {
        jsonObject.put("customPlatform", encodeGHCustomPlatform(jsonUtil, it))
    }
    jsonObject
}

fun decodeGHGetCustomTokenP(jsonUtil: JsonUtil.Companion, str: String?): GHGetCustomTokenP? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHGetCustomTokenP(
            customPlatform = decodeGHCustomPlatform(jsonUtil, if (jsonObject.has("customPlatform") && !jsonObject.isNull("customPlatform")) jsonObject.getString("customPlatform") else null)
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * The token record: accessToken as a string and expireTime as a Long.
 */
fun encodeGHYsAccessToken(jsonUtil: JsonUtil.Companion, it: GHYsAccessToken?): JSONObject = (it ?: throw NullPointerException("GHYsAccessToken is null")).run {
    val jsonObject = JSONObject()
    accessToken?.let {
        jsonObject.put("accessToken", it)
    }
    expireTime?.let {
        jsonObject.put("expireTime", it)
    }
    jsonObject
}

fun decodeGHYsAccessToken(jsonUtil: JsonUtil.Companion, str: String?): GHYsAccessToken? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHYsAccessToken(
            accessToken = jsonUtil.getStringOrNull(jsonObject, "accessToken"),
            expireTime = jsonUtil.getLongOrNull(jsonObject, "expireTime")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * getDomain's only parameter is countryCode.
 */
fun encodeGHGetDomainP(jsonUtil: JsonUtil.Companion, it: GHGetDomainP?): JSONObject = (it ?: throw NullPointerException("GHGetDomainP is null")).run {
    val jsonObject = JSONObject()
    countryCode?.let {
        jsonObject.put("countryCode", it)
    }
    jsonObject
}

fun decodeGHGetDomainP(jsonUtil: JsonUtil.Companion, str: String?): GHGetDomainP? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHGetDomainP(
            countryCode = jsonUtil.getStringOrNull(jsonObject, "countryCode")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Reply of getDomain: the country code plus four address strings, each written only when set.
 */
fun encodeGHGetDomainQ(jsonUtil: JsonUtil.Companion, it: GHGetDomainQ?): JSONObject = (it ?: throw NullPointerException("GHGetDomainQ is null")).run {
    val jsonObject = JSONObject()
    countryCode?.let {
        jsonObject.put("countryCode", it)
    }
    saasAddress?.let {
        jsonObject.put("saasAddress", it)
    }
    passAddress?.let {
        jsonObject.put("passAddress", it)
    }
    rcsAddress?.let {
        jsonObject.put("rcsAddress", it)
    }
    appWebAddress?.let {
        jsonObject.put("appWebAddress", it)
    }
    jsonObject
}

fun decodeGHGetDomainQ(jsonUtil: JsonUtil.Companion, str: String?): GHGetDomainQ? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHGetDomainQ(
            countryCode = jsonUtil.getStringOrNull(jsonObject, "countryCode"),
            saasAddress = jsonUtil.getStringOrNull(jsonObject, "saasAddress"),
            passAddress = jsonUtil.getStringOrNull(jsonObject, "passAddress"),
            rcsAddress = jsonUtil.getStringOrNull(jsonObject, "rcsAddress"),
            appWebAddress = jsonUtil.getStringOrNull(jsonObject, "appWebAddress")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * linkUrl and type are both kept as plain strings; type is not mapped to an enum here.
 */
fun encodeGHAppImageConfiguration(jsonUtil: JsonUtil.Companion, it: GHAppImageConfiguration?): JSONObject = (it ?: throw NullPointerException("GHAppImageConfiguration is null")).run {
    val jsonObject = JSONObject()
    linkUrl?.let {
        jsonObject.put("linkUrl", it)
    }
    type?.let {
        jsonObject.put("type", it)
    }
    jsonObject
}

fun decodeGHAppImageConfiguration(jsonUtil: JsonUtil.Companion, str: String?): GHAppImageConfiguration? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHAppImageConfiguration(
            linkUrl = jsonUtil.getStringOrNull(jsonObject, "linkUrl"),
            type = jsonUtil.getStringOrNull(jsonObject, "type")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * isOpen is written as a JSON boolean and read back with getBooleanOrNull.
 */
fun encodeGHLinkPageConfiguration(jsonUtil: JsonUtil.Companion, it: GHLinkPageConfiguration?): JSONObject = (it ?: throw NullPointerException("GHLinkPageConfiguration is null")).run {
    val jsonObject = JSONObject()
    linkUrl?.let {
        jsonObject.put("linkUrl", it)
    }
    taskCode?.let {
        jsonObject.put("taskCode", it)
    }
    isOpen?.let {
        jsonObject.put("isOpen", it)
    }
    jsonObject
}

fun decodeGHLinkPageConfiguration(jsonUtil: JsonUtil.Companion, str: String?): GHLinkPageConfiguration? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHLinkPageConfiguration(
            linkUrl = jsonUtil.getStringOrNull(jsonObject, "linkUrl"),
            taskCode = jsonUtil.getStringOrNull(jsonObject, "taskCode"),
            isOpen = jsonUtil.getBooleanOrNull(jsonObject, "isOpen")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * Holds one nested block, yingshi, written through encodeGHYSConfig.
 */
fun encodeGHSmartDeviceConfiguration(jsonUtil: JsonUtil.Companion, it: GHSmartDeviceConfiguration?): JSONObject = (it ?: throw NullPointerException("GHSmartDeviceConfiguration is null")).run {
    val jsonObject = JSONObject()
    yingshi?.let {
        jsonObject.put("yingshi", encodeGHYSConfig(jsonUtil, it))
    }
    jsonObject
}

/**
 * A yingshi value that fails to decode leaves yingshi null in an otherwise complete result.
 */
fun decodeGHSmartDeviceConfiguration(jsonUtil: JsonUtil.Companion, str: String?): GHSmartDeviceConfiguration? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHSmartDeviceConfiguration(
            yingshi = decodeGHYSConfig(jsonUtil, if (jsonObject.has("yingshi") && !jsonObject.isNull("yingshi")) jsonObject.getString("yingshi") else null)
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * A single optional appKey.
 */
fun encodeGHYSConfig(jsonUtil: JsonUtil.Companion, it: GHYSConfig?): JSONObject = (it ?: throw NullPointerException("GHYSConfig is null")).run {
    val jsonObject = JSONObject()
    appKey?.let {
        jsonObject.put("appKey", it)
    }
    jsonObject
}

fun decodeGHYSConfig(jsonUtil: JsonUtil.Companion, str: String?): GHYSConfig? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHYSConfig(
            appKey = jsonUtil.getStringOrNull(jsonObject, "appKey")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * The same key record is used for both share channels, so a change here affects qq and weixin
 * alike.
 */
fun encodeGHAppKey(jsonUtil: JsonUtil.Companion, it: GHAppKey?): JSONObject = (it ?: throw NullPointerException("GHAppKey is null")).run {
    val jsonObject = JSONObject()
    appId?.let {
        jsonObject.put("appId", it)
    }
    appKey?.let {
        jsonObject.put("appKey", it)
    }
    jsonObject
}

fun decodeGHAppKey(jsonUtil: JsonUtil.Companion, str: String?): GHAppKey? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        GHAppKey(
            appId = jsonUtil.getStringOrNull(jsonObject, "appId"),
            appKey = jsonUtil.getStringOrNull(jsonObject, "appKey")
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * The top-level app config: five nested records, each written by its own encoder, and two arrays
 * built with toJsonArray; fields left null are absent from the output.
 */
fun encodeGHAppConfig(jsonUtil: JsonUtil.Companion, it: GHAppConfig?): JSONObject = (it ?: throw NullPointerException("GHAppConfig is null")).run {
    val jsonObject = JSONObject()
    share?.let {
        jsonObject.put("share", encodeGHShareConfig(jsonUtil, it))
    }
    push?.let {
        jsonObject.put("push", encodeGHALiPush(jsonUtil, it))
    }
    storage?.let {
        jsonObject.put("storage", encodeGHALiStorage(jsonUtil, it))
    }
    basic?.let {
        jsonObject.put("basic", encodeGHBasic(jsonUtil, it))
    }
    smartDeviceConfiguration?.let {
        jsonObject.put("smartDeviceConfiguration", encodeGHSmartDeviceConfiguration(jsonUtil, it))
    }
    linkPageConfigurations?.let {
        jsonObject.put("linkPageConfigurations", jsonUtil.toJsonArray(it) {
            encodeGHLinkPageConfiguration(jsonUtil, it)
        })
    }
    appImageConfigurations?.let {
        jsonObject.put("appImageConfigurations", jsonUtil.toJsonArray(it) {
            encodeGHAppImageConfiguration(jsonUtil, it)
        })
    }
    jsonObject
}

fun decodeGHAppConfig(jsonUtil: JsonUtil.Companion, str: String?): GHAppConfig? = try {
    if (str.isEmpty()) null else str!!.let { str ->
        val jsonObject = JSONObject(str)
        // Each nested block is decoded on its own, so a malformed push block leaves push null
        // while share, storage and the rest are still filled. Only text that is not a JSON object
        // makes the whole result null.
        GHAppConfig(
            share = decodeGHShareConfig(jsonUtil, if (jsonObject.has("share") && !jsonObject.isNull("share")) jsonObject.getString("share") else null),
            push = decodeGHALiPush(jsonUtil, if (jsonObject.has("push") && !jsonObject.isNull("push")) jsonObject.getString("push") else null),
            storage = decodeGHALiStorage(jsonUtil, if (jsonObject.has("storage") && !jsonObject.isNull("storage")) jsonObject.getString("storage") else null),
            basic = decodeGHBasic(jsonUtil, if (jsonObject.has("basic") && !jsonObject.isNull("basic")) jsonObject.getString("basic") else null),
            smartDeviceConfiguration = decodeGHSmartDeviceConfiguration(jsonUtil, if (jsonObject.has("smartDeviceConfiguration") && !jsonObject.isNull("smartDeviceConfiguration")) jsonObject.getString("smartDeviceConfiguration") else null),
            linkPageConfigurations = jsonObject.runCatching { getJSONArray("linkPageConfigurations") }.getOrNull()?.run {
                (0..length()-1).filterNotNull().map {
                    this[it].toString()
                }.mapNotNull {
                    decodeGHLinkPageConfiguration(jsonUtil, it)
                }.filterNotNull().toTypedArray()
            },
            appImageConfigurations = jsonObject.runCatching { getJSONArray("appImageConfigurations") }.getOrNull()?.run {
                (0..length()-1).filterNotNull().map {
                    // Image entries take the same per-element text round trip as link pages, so an
                    // entry that decodeGHAppImageConfiguration rejects is dropped from the array.
                    this[it].toString()
                }.mapNotNull {
                    decodeGHAppImageConfiguration(jsonUtil, it)
                }.filterNotNull().toTypedArray()
            }
        )
    }
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/**
 * api
 */
fun WebApi.Companion.getAppConfig(os: ClientPlatform? = null
): Observable<GHAppConfig> = _getAppConfig(this, GHGetAppConfigP(
    os
))

/**
 * Sends a GET to /app/config on the Saas server with the encoded parameters as the json argument,
 * and decodes the body with decodeGHAppConfig; with no platform given, the parameters are "{}".
 */
private fun _getAppConfig(webApi: WebApi.Companion, q: GHGetAppConfigP): Observable<GHAppConfig> = webApi.requireInstance().requestData(
    catalogue = ServerType.Saas,
    method = HttpMethod.GET,
    path = "/app/config",
    json = JsonUtil.run { encodeGHGetAppConfigP(this, q).toString() },
    mapper = { subStr ->
    JsonUtil.run { decodeGHAppConfig(this, subStr) }
}
)

/**
 * key and code are both String? and are passed to GHGetOssUrlP by position, so reordering that
 * constructor's parameters would swap them with no compile error.
 */
fun WebApi.Companion.getOssUrl(key: String? = null, code: String? = null
): Observable<GHGetOssUrlR> = _getOssUrl(this, GHGetOssUrlP(
    key,
    code
))

/**
 * GET /oss/file/url on the Saas server; the body is decoded into the key and url pair.
 */
private fun _getOssUrl(webApi: WebApi.Companion, q: GHGetOssUrlP): Observable<GHGetOssUrlR> = webApi.requireInstance().requestData(
    catalogue = ServerType.Saas,
    method = HttpMethod.GET,
    path = "/oss/file/url",
    json = JsonUtil.run { encodeGHGetOssUrlP(this, q).toString() },
    mapper = { subStr ->
    JsonUtil.run { decodeGHGetOssUrlR(this, subStr) }
}
)

/**
 * Unlike the other calls, this one passes no json argument and no parameter record, and decodes
 * the reply straight into OSS credentials.
 */
fun WebApi.Companion.getOssAuthentication(
): Observable<GHOssAuthenticationInfo> = requireInstance().requestData(
    catalogue = ServerType.Saas,
    method = HttpMethod.GET,
    path = "/oss/authentication",
    mapper = { subStr ->
    JsonUtil.run { decodeGHOssAuthenticationInfo(this, subStr) }
}
)

fun WebApi.Companion.getWebLatestVersion(appVersionCode: Int? = null, os: ClientPlatform? = null
): Observable<GHH5VersionItem> = _getWebLatestVersion(this, GHGetWebLatestVersionP(
    appVersionCode,
    os
))

/**
 * GET /app/versions/h5/latest on the Saas server; the body is decoded as a single version record.
 */
private fun _getWebLatestVersion(webApi: WebApi.Companion, q: GHGetWebLatestVersionP): Observable<GHH5VersionItem> = webApi.requireInstance().requestData(
    catalogue = ServerType.Saas,
    method = HttpMethod.GET,
    path = "/app/versions/h5/latest",
    json = JsonUtil.run { encodeGHGetWebLatestVersionP(this, q).toString() },
    mapper = { subStr ->
    JsonUtil.run { decodeGHH5VersionItem(this, subStr) }
}
)

/**
 * countryCode and parentId are both String?, and page and size are both Int?, and all are passed
 * by position, so reordering GHGetAreaP's parameters within either pair would swap values
 * silently.
 */
fun WebApi.Companion.getArea(countryCode: String? = null, deep: GHDeep? = null, parentId: String? = null, page: Int? = null, size: Int? = null
): Observable<ValuePair<Array<GHCity>, GHSaasListResult>> = _getArea(this, GHGetAreaP(
    countryCode,
    deep,
    parentId,
    page,
    size
))

/**
 * This is the only call that sets isList = true; its mapper parses the body as a JSON array rather
 * than an object and returns just the array of cities.
 */
private fun _getArea(webApi: WebApi.Companion, q: GHGetAreaP): Observable<ValuePair<Array<GHCity>, GHSaasListResult>> = webApi.requireInstance().requestData(
    catalogue = ServerType.Saas,
    method = HttpMethod.GET,
    path = "/areas",
    json = JsonUtil.run { encodeGHGetAreaP(this, q).toString() },
    isList = true,
    mapper = { subStr ->
    JsonUtil.run {
        // A body that is not a JSON array prints its stack trace and yields an empty array, so
        // callers see no cities rather than an error.
        try {
             JSONArray(subStr).run {
                 (0..length()-1).filterNotNull().map {
                     this[it].toString()
                 }.mapNotNull {
                     // Elements take the same text round trip as the storage catalogue list, and
                     // cities that fail to decode are dropped; JsonUtil passed here is the same
                     // companion that this refers to inside JsonUtil.run.
                     decodeGHCity(JsonUtil, it)
                 }.filterNotNull().toTypedArray()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf<GHCity>()
        }
    }
}
)

/**
 * With customPlatform left null the let block in the encoder is skipped, so the request sends
 * "{}".
 */
fun WebApi.Companion.getCustomToken(customPlatform: GHCustomPlatform? = null
): Observable<GHYsAccessToken> = _getCustomToken(this, GHGetCustomTokenP(
    customPlatform
))

/**
 * GET /smarthome/custom/token on the Saas server; the body is decoded as an access token with its
 * expiry.
 */
private fun _getCustomToken(webApi: WebApi.Companion, q: GHGetCustomTokenP): Observable<GHYsAccessToken> = webApi.requireInstance().requestData(
    catalogue = ServerType.Saas,
    method = HttpMethod.GET,
    path = "/smarthome/custom/token",
    json = JsonUtil.run { encodeGHGetCustomTokenP(this, q).toString() },
    mapper = { subStr ->
    JsonUtil.run { decodeGHYsAccessToken(this, subStr) }
}
)

fun WebApi.Companion.getDomain(countryCode: String? = null
): Observable<GHGetDomainQ> = _getDomain(this, GHGetDomainP(
    countryCode
))

/**
 * GET /domain on the Saas server with the optional country code; the body is decoded into the four
 * addresses for that country.
 */
private fun _getDomain(webApi: WebApi.Companion, q: GHGetDomainP): Observable<GHGetDomainQ> = webApi.requireInstance().requestData(
    catalogue = ServerType.Saas,
    method = HttpMethod.GET,
    path = "/domain",
    json = JsonUtil.run { encodeGHGetDomainP(this, q).toString() },
    mapper = { subStr ->
    JsonUtil.run { decodeGHGetDomainQ(this, subStr) }
}
)
