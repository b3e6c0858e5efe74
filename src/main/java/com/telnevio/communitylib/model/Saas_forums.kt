/*
 * Reads and writes the forum convention record, an id and a link URL, as JSON. It also fetches
 * that record with a GET to the Saas server, where the response string is mapped through
 * decodeCHConvention.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONObject
import unnamed.StringUtil2
import java.util.Objects

fun JsonUtil.Companion.decodeCHConvention(str: String?): CHConvention? {
    try {
        // When StringUtil2.isEmpty reports the input empty, null is returned before any parsing.
        // Parse errors also end in null.
        if (StringUtil2.isEmpty(str)) return null
        val json = JSONObject(str)
        val id = getStringOrNull(json, "id")
        val linkUrl = getStringOrNull(json, "linkUrl")
        return CHConvention(id, linkUrl)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

fun JsonUtil.Companion.encodeCHConvention(convention: CHConvention?): JSONObject {
    // A null convention throws a NullPointerException with this message instead of producing an
    // empty object.
    val model = Objects.requireNonNull<CHConvention>(convention, "CHConvention is null")
    val json = JSONObject()
    // Null fields are left out of the JSON entirely rather than written as null values.
    model.id?.let { json.put("id", it) }
    model.linkUrl?.let { json.put("linkUrl", it) }
    return json
}

fun WebApi.Companion.getForumsConvention(): Observable<CHConvention> {
    return requireInstance().requestData(
        catalogue = ServerType.Saas,
        method = HttpMethod.GET,
        path = "/users/forums/topics/convention",
        mapper = { subStr -> JsonUtil.decodeCHConvention(subStr) },
    )
}
