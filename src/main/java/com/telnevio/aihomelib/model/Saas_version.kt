/*
 * Fetches the newest app version record from the Saas server and converts the request and response
 * models to and from JSON. getLatestVersion wraps os and bundleId in a GHGetLatestVersionP.
 * _getLatestVersion encodes it with encodeGHGetLatestVersionP and sends a GET to
 * /app/versions/latest, then decodes each response string with decodeGHVersionInfo. The decoders
 * return null on empty input or on any parse exception. The encoders throw on a null model and
 * leave out null fields.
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
import org.json.JSONObject
import unnamed.StringUtil2
import java.util.Objects

/**
 * The encoded parameters go in as the json argument. The mapper turns each response string into a
 * GHVersionInfo, or null when decoding fails.
 */
private fun WebApi.Companion._getLatestVersion(p: GHGetLatestVersionP): Observable<GHVersionInfo> = WebApi.requireInstance().requestData(
    catalogue = ServerType.Saas,
    method = HttpMethod.GET, path = "/app/versions/latest",
    json = JsonUtil.encodeGHGetLatestVersionP(p).toString(),
    mapper = { subStr: String -> JsonUtil.decodeGHVersionInfo(subStr) }
)

/**
 * Returns null for empty input. "os" is read only when the key is present and not JSON null;
 * otherwise parseDeviceType receives null.
 */
fun JsonUtil.Companion.decodeGHGetLatestVersionP(s: String?): GHGetLatestVersionP? {
    try {
        if (StringUtil2.isEmpty(s)) {
            return null
        }
        // Text that is not a JSON object throws here, and the catch below turns that into null.
        val obj = JSONObject(s)
        return GHGetLatestVersionP(
            JsonUtil.parseDeviceType(if (obj.has("os") && !obj.isNull("os")) obj.getString("os") else null),
            JsonUtil.getStringOrNull(obj, "bundleId")
        )
    } catch (e: Exception) {
        // The trace is printed and null returned, so a caller sees malformed text and empty text
        // the same way.
        e.printStackTrace()
        return null
    }
}

/**
 * Passes 18 positional arguments, whose order must match GHVersionInfo's constructor. "isForce"
 * and "os" are read as strings and passed to their own converters.
 */
fun JsonUtil.Companion.decodeGHVersionInfo(s: String?): GHVersionInfo? {
    try {
        if (StringUtil2.isEmpty(s)) {
            return null
        }
        val obj = JSONObject(s)
        return GHVersionInfo(
            JsonUtil.getStringOrNull(obj, "id"),
            JsonUtil.getStringOrNull(obj, "versionName"),
            JsonUtil.getIntOrNull(obj, "versionCode"),
            JsonUtil.getStringOrNull(obj, "url"),
            JsonUtil.getStringOrNull(obj, "appId"),
            JsonUtil.decodeGHBoolEnum(if (obj.has("isForce") && !obj.isNull("isForce")) obj.getString("isForce") else null),
            JsonUtil.getLongOrNull(obj, "updateTime"),
            JsonUtil.getStringOrNull(obj, "updateContent"),
            JsonUtil.getLongOrNull(obj, "createTime"),
            JsonUtil.getStringOrNull(obj, "createUser"),
            JsonUtil.getStringOrNull(obj, "updateUser"),
            JsonUtil.parseDeviceType(if (obj.has("os") && !obj.isNull("os")) obj.getString("os") else null),
            JsonUtil.getStringOrNull(obj, "appName"),
            JsonUtil.getBooleanOrNull(obj, "whiteListEnable"),
            // A missing or malformed whiteList decodes as null
            try {
                val jsonArray = obj.getJSONArray("whiteList")
                val list = ArrayList<String>()
                // An empty array gives the range 0..-1, so the loop never runs and whiteList
                // becomes an empty array, not null. Each element is stored as its toString text,
                // so the number 12 becomes "12".
                for (i in 0..jsonArray.length() - 1) {
                    list.add(jsonArray.get(i).toString())
                }
                list.toTypedArray()
            } catch (e: Exception) {
                null
            },
            JsonUtil.getStringOrNull(obj, "packageName"),
            JsonUtil.getStringOrNull(obj, "packageDownloadUrl"),
            JsonUtil.getStringOrNull(obj, "md5")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Throws NullPointerException with the given message when p is null. A null field is left out
 * rather than written as JSON null.
 */
fun JsonUtil.Companion.encodeGHGetLatestVersionP(p: GHGetLatestVersionP?): JSONObject {
    val model = Objects.requireNonNull<GHGetLatestVersionP>(p, "GHGetLatestVersionP is null")
    val obj = JSONObject()
    model.os?.let { obj.put("os", JsonUtil.toOsCode(it)) }
    model.bundleId?.let { obj.put("bundleId", it) }
    return obj
}

/**
 * Uses the same keys the decoder reads, with isForce and os converted back by encodeGHBoolEnum and
 * toOsCode, so a decoded record re-encodes to matching keys.
 */
fun JsonUtil.Companion.encodeGHVersionInfo(info: GHVersionInfo?): JSONObject {
    val model = Objects.requireNonNull<GHVersionInfo>(info, "GHVersionInfo is null")
    val obj = JSONObject()
    model.id?.let { obj.put("id", it) }
    model.versionName?.let { obj.put("versionName", it) }
    model.versionCode?.let { obj.put("versionCode", it) }
    model.url?.let { obj.put("url", it) }
    model.appId?.let { obj.put("appId", it) }
    model.isForce?.let { obj.put("isForce", JsonUtil.encodeGHBoolEnum(it)) }
    model.updateTime?.let { obj.put("updateTime", it) }
    model.updateContent?.let { obj.put("updateContent", it) }
    model.createTime?.let { obj.put("createTime", it) }
    model.createUser?.let { obj.put("createUser", it) }
    model.updateUser?.let { obj.put("updateUser", it) }
    model.os?.let { obj.put("os", JsonUtil.toOsCode(it)) }
    model.appName?.let { obj.put("appName", it) }
    model.whiteListEnable?.let { obj.put("whiteListEnable", it) }
    // Copies each whiteList string unchanged into a JSON array.
    model.whiteList?.let { obj.put("whiteList", JsonUtil.toJsonArray(it) { subModel: String -> subModel }) }
    model.packageName?.let { obj.put("packageName", it) }
    model.packageDownloadUrl?.let { obj.put("packageDownloadUrl", it) }
    model.md5?.let { obj.put("md5", it) }
    return obj
}

/**
 * Both arguments default to null, so a call with no arguments sends an empty JSON object.
 */
fun WebApi.Companion.getLatestVersion(
    os: ClientPlatform? = null,
    bundleId: String? = null
) = WebApi._getLatestVersion(GHGetLatestVersionP(os = os, bundleId = bundleId))
