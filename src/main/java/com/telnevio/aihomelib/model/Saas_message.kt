/*
 * Converts the message models to and from JSON and fetches message pages and unread counts from
 * the SaaS server. Each decoder takes raw JSON text and returns null on empty or malformed input
 * instead of throwing. Nested objects are read out as text and passed to the matching nested
 * decoder, so a bad nested part only nulls that field. getMsgList packs its arguments into
 * GHGetMsgListP, encodes them with encodeGHGetMsgListP and decodes the reply with
 * decodeGHMessageArray, while getUnReadInfo builds its small request inline and decodes with
 * decodeGHUnReadInfos.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2
import unnamed.ValuePair

/**
 * Notify is 0 and Remind 1.
 */
fun JsonUtil.Companion.encodeGHMessageType(type: GHMessageType?): Int? = type?.ordinal

/**
 * Parses the text as an integer and picks the enum constant at that position: "1" gives Remind,
 * while "7" is out of range and getOrNull gives null.
 */
fun JsonUtil.Companion.decodeGHMessageType(type: String?): GHMessageType? {
    return try {
        type?.toInt()?.let { GHMessageType.values().getOrNull(it) }
    } catch (e: Exception) {
        null
    }
}

fun JsonUtil.Companion.decodeGHMsgDetail(json: String?): GHMsgDetail? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        // Only "id" is read from the detail object; any other keys are ignored.
        GHMsgDetail(getStringOrNull(JSONObject(json), "id"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHPayloadMsg(json: String?): GHPayloadMsg? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // msgDetail is taken as text and decoded again, and decodeGHMsgDetail catches its own
        // errors, so a bad detail leaves detail null but still yields a payload.
        GHPayloadMsg(getIntOrNull(js, "msgType"), decodeGHMsgDetail(getStringOrNull(js, "msgDetail")), getLongOrNull(js, "msgTime"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHMessage(json: String?): GHMessage? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // Arguments are positional and must follow the GHMessage constructor order; payload and
        // type go through their own decoders, so a bad value there nulls only that field.
        GHMessage(
            getStringOrNull(js, "id"),
            getStringOrNull(js, "content"),
            decodeGHPayloadMsg(getStringOrNull(js, "payload")),
            getStringOrNull(js, "title"),
            getLongOrNull(js, "createtime"),
            decodeGHMessageType(getStringOrNull(js, "type")),
            getStringOrNull(js, "source"),
            getStringOrNull(js, "communityId"),
            getStringOrNull(js, "communityName"),
            getStringOrNull(js, "messageCode"),
            getBooleanOrNull(js, "isRead")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHUnReadInfo(json: String?): GHUnReadInfo? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        GHUnReadInfo(
            getStringOrNull(js, "messageCatagory"),
            getIntOrNull(js, "unReadCount"),
            getStringOrNull(js, "newestMessage"),
            getLongOrNull(js, "newestMessageTime"),
            getStringOrNull(js, "newestMessageId")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * An elements entry that fails to decode is kept as null, so positions are kept.
 */
fun JsonUtil.Companion.decodeGHUnReadInfos(json: String?): GHUnReadInfos? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // optJSONArray gives null when "elements" is missing or is not an array, so elements stays
        // null rather than empty. Example: [{...}, null, "x"] gives [info, null, null], because
        // "x" fails inside decodeGHUnReadInfo.
        val elements = js.optJSONArray("elements")?.let { array ->
            Array(array.length()) { i -> if (array.isNull(i)) null else decodeGHUnReadInfo(array.get(i).toString()) }
        }
        GHUnReadInfos(getLongOrNull(js, "totalCount"), elements)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHGetMsgListP(p: GHGetMsgListP?): JSONObject {
    // A null parameter object is rejected by throwing rather than by sending an empty body.
    if (p == null) throw NullPointerException("GHGetMsgListP is null")
    val json = JSONObject()
    // Each field is put only when non-null, so unset filters are absent from the JSON rather than
    // sent as null.
    p.page?.let { json.put("page", it) }
    p.size?.let { json.put("size", it) }
    p.sort?.let { json.put("sort", it) }
    p.order?.let { json.put("order", it) }
    p.type?.let { json.put("type", it) }
    p.excludeMessageCodeList?.let { list -> json.put("excludeMessageCodeList", toJsonArray(list) { it }) }
    p.msgType?.let { json.put("msgType", it) }
    return json
}

/**
 * A body that is not a JSON array gives an empty array; messages that fail to decode are dropped.
 */
private fun JsonUtil.Companion.decodeGHMessageArray(json: String): Array<GHMessage> {
    return try {
        // JSONArray throws when the body is not an array, and the catch then returns the empty
        // array.
        val array = JSONArray(json)
        val list = ArrayList<GHMessage>()
        for (i in 0 until array.length()) {
            // Each element is turned back into text so that decodeGHMessage can parse it on its
            // own; null results are skipped.
            decodeGHMessage(array.get(i).toString())?.let { list.add(it) }
        }
        list.toTypedArray()
    } catch (e: Exception) {
        e.printStackTrace()
        arrayOf()
    }
}

/**
 * The signed-in user's messages, one page with its paging data. type and msgType filter, and the
 * codes in excludeMessageCodeList are left out.
 */
fun WebApi.Companion.getMsgList(
    page: Int? = null,
    size: Int? = null,
    sort: String? = null,
    order: String? = null,
    type: Int? = null,
    excludeMessageCodeList: Array<Int?>? = null,
    msgType: Int? = null
): Observable<ValuePair<Array<GHMessage>, GHSaasListResult>> {
    val p = GHGetMsgListP(page, size, sort, order, type, excludeMessageCodeList, msgType)
    // The mapper decodes the list body, and the return type pairs that array with the page's
    // GHSaasListResult.
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/users/messages",
        json = JsonUtil.encodeGHGetMsgListP(p).toString(),
        mapper = { JsonUtil.decodeGHMessageArray(it) },
        isList = true
    )
}

/**
 * The unread counts of the signed-in user, per category; messageCatagories names the categories
 * (comma separated), null for all.
 */
fun WebApi.Companion.getUnReadInfo(messageCatagories: String? = null): Observable<GHUnReadInfos?> {
    val p = GHGetUnReadInfoP(messageCatagories)
    val json = JSONObject()
    // messageCatagories is put only when given, so a null argument sends an empty object.
    p.messageCatagories?.let { json.put("messageCatagories", it) }
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/users/messages/unread",
        json = json.toString(),
        mapper = { JsonUtil.decodeGHUnReadInfos(it) }
    )
}
