/*
 * Converts bulletin records between JSON and CHBulletin and fetches them from the Saas server.
 * getBulletinList sends a GET to /users/bulletins, passing null where the ad list passes its
 * encoded filters, and decodes each array element with decodeCHBulletin. getBulletinInfo fetches a
 * single bulletin by id. The encoder and decoder must agree on key names.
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
 * Null input throws, and only non-null fields become keys, so unset properties are omitted rather
 * than written as JSON null.
 */
fun JsonUtil.Companion.encodeCHBulletin(bulletin: CHBulletin?): JSONObject {
    if (bulletin == null) throw NullPointerException("CHBulletin is null")
    val obj = JSONObject()
    bulletin.id?.let { obj.put("id", it as Any) }
    bulletin.code?.let { obj.put("code", it as Any) }
    bulletin.isTop?.let { obj.put("isTop", encodeGHBoolEnum(it) as Any?) }
    bulletin.title?.let { obj.put("title", it as Any) }
    bulletin.content?.let { obj.put("content", it as Any) }
    // publishTime is stored under the key createTime, the same key decodeCHBulletin reads it from.
    // Renaming either side alone breaks the round trip.
    bulletin.publishTime?.let { obj.put("createTime", it.toLong()) }
    bulletin.brief?.let { obj.put("brief", it as Any) }
    return obj
}

/**
 * Returns null for empty text or for any parse failure. isTop is read with getString, so a numeric
 * or string flag reaches decodeGHBoolEnum as text.
 */
fun JsonUtil.Companion.decodeCHBulletin(input: String?): CHBulletin? {
    return try {
        if (StringUtil2.isEmpty(input))
            null
        else {
            val json = JSONObject(input)
            val id = getStringOrNull(json, "id")
            val code = getStringOrNull(json, "code")
            val isTop = decodeGHBoolEnum(
                if (json.has("isTop") && !json.isNull("isTop")) json.getString("isTop") else null
            )
            val title = getStringOrNull(json, "title")
            val content = getStringOrNull(json, "content")
            val publishTime = getLongOrNull(json, "createTime")
            val brief = getStringOrNull(json, "brief")
            CHBulletin(id, code, isTop, title, content, publishTime, brief)
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }
}

/**
 * Decodes the single-object body with decodeCHBulletin, which gives null for an empty or malformed
 * body.
 */
fun WebApi.Companion.getBulletinInfo(bulletinId: String): Observable<CHBulletin> {
    return WebApi.requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        null,
        "/users/bulletin/%s".format(bulletinId),
        mapper = { output ->
            JsonUtil.decodeCHBulletin(output)
        }
    )
}

/**
 * 获取公告
 */
fun WebApi.Companion.getBulletinList(): Observable<ValuePair<Array<CHBulletin>, GHSaasListResult>> {
    return WebApi.requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        null,
        "/users/bulletins",
        null,
        null,
        null,
        mapper = { output ->
            try {
                // If the body is not a JSON array, the error is caught below and yields an empty
                // array.
                val array = JSONArray(output)
                val list = ArrayList<CHBulletin>()
                for (i in 0 until array.length()) {
                    // Elements that decode to null are skipped, so the result can hold fewer
                    // bulletins than the response.
                    JsonUtil.decodeCHBulletin(array.get(i).toString())?.let { list.add(it) }
                }
                list.toTypedArray()
            } catch (ex: Exception) {
                ex.printStackTrace()
                emptyArray<CHBulletin>()
            }
        },
        isList = true
    )
}
