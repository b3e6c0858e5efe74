/*
 * Converts scenes, their actions and related enums to and from JSON, and wraps the scene REST
 * calls of the SaaS server and of a LAN gateway. Enums are sent as integer codes: action and
 * target types use fixed tables, while scene type and protocol use their position in the enum.
 * Decoders return null on empty or malformed text, and nested parts (actions, metadata) go through
 * their own decoders, so a bad part is dropped or nulled without losing the scene. Each WebApi
 * call builds a parameter model, encodes it to a JSON string and passes a decoder as the mapper to
 * requestData, or uses request when no reply body is read. getLocalSceneList and controlScene
 * choose their server per call through sceneServer.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2
import unnamed.ValuePair

/**
 * write is 1, pause is 2 and read is 3, the codes the scene and automation editors send.
 */
fun JsonUtil.Companion.encodeGHActionType(type: GHActionType?): Int? {
    // The when has a branch for each constant and for null, so adding a GHActionType constant will
    // not compile until it gets a code here.
    return when (type) {
        GHActionType.write -> 1
        GHActionType.pause -> 2
        GHActionType.read -> 3
        null -> null
    }
}

fun JsonUtil.Companion.decodeGHActionType(type: String?): GHActionType? {
    if (type != null) {
        try {
            // Integer.parseInt throws on text such as "x"; the empty catch then lets control fall
            // through to the final null, as does any code other than 1 to 3.
            return when (Integer.parseInt(type)) {
                1 -> GHActionType.write
                2 -> GHActionType.pause
                3 -> GHActionType.read
                else -> null
            }
        } catch (e: Exception) {

        }
    }
    return null
}

/**
 * Device is 1, Scene 2, Linkage 4, Event 5 and ThirdEventControl 8, the codes the automation
 * editor sends.
 */
fun JsonUtil.Companion.encodeGHActionTargetType(type: GHActionTargetType?): Int? {
    // The codes have gaps (no 3, 6 or 7), so the ordinal cannot be used; decodeGHActionTargetType
    // must use the same table.
    return when (type) {
        GHActionTargetType.Device -> 1
        GHActionTargetType.Scene -> 2
        GHActionTargetType.Linkage -> 4
        GHActionTargetType.Event -> 5
        GHActionTargetType.ThirdEventControl -> 8
        null -> null
    }
}

/**
 * Any other code, or text that is not a number, yields null.
 */
fun JsonUtil.Companion.decodeGHActionTargetType(type: String?): GHActionTargetType? {
    if (type != null) {
        try {
            return when (Integer.parseInt(type)) {
                1 -> GHActionTargetType.Device
                2 -> GHActionTargetType.Scene
                4 -> GHActionTargetType.Linkage
                5 -> GHActionTargetType.Event
                8 -> GHActionTargetType.ThirdEventControl
                else -> null
            }
        } catch (e: Exception) {

        }
    }
    return null
}

fun JsonUtil.Companion.encodeGHActionMetaData(metadata: GHActionMetaData?): JSONObject {
    // Throws on null, as the other encoders do; callers only pass non-null metadata, from a let.
    if (metadata == null) throw NullPointerException("GHActionMetaData is null")
    val json = JSONObject()
    metadata.productId?.let { json.put("productId", it) }
    metadata.platform?.let { json.put("platform", it) }
    return json
}

fun JsonUtil.Companion.decodeGHActionMetaData(json: String?): GHActionMetaData? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // platform is read as an integer and productId as text; a missing key gives null for that
        // field.
        GHActionMetaData(getStringOrNull(js, "productId"), getIntOrNull(js, "platform"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Only non-null fields are written; enums go as their number codes.
 */
fun JsonUtil.Companion.encodeGHAction(action: GHAction?): JSONObject {
    if (action == null) throw NullPointerException("GHAction is null")
    val json = JSONObject()
    with(action) {
        // Inside with(action), a bare action would refer to the function parameter rather than the
        // property, so this.action is needed to reach the GHAction field.
        this.action?.let { json.put("action", encodeGHActionType(it)) }
        targetType?.let { json.put("targetType", encodeGHActionTargetType(it)) }
        target?.let { json.put("target", it) }
        identifier?.let { json.put("identifier", it) }
        value?.let { json.put("value", it) }
        // Metadata is nested as a JSON object, not as a string.
        metadata?.let { json.put("metadata", encodeGHActionMetaData(it)) }
    }
    return json
}

fun JsonUtil.Companion.decodeGHAction(json: String?): GHAction? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // Arguments follow the GHAction constructor order; action and targetType are read as text
        // and mapped through the code tables above.
        GHAction(
            decodeGHActionType(getStringOrNull(js, "action")),
            decodeGHActionTargetType(getStringOrNull(js, "targetType")),
            getStringOrNull(js, "target"),
            getStringOrNull(js, "identifier"),
            getStringOrNull(js, "value"),
            decodeGHActionMetaData(getStringOrNull(js, "metadata"))
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The icon goes as its position in GHSceneType, from Other = 0 to Play = 9.
 */
fun JsonUtil.Companion.encodeGHSceneType(type: GHSceneType?): Int? = type?.ordinal

fun JsonUtil.Companion.decodeGHSceneType(type: String?): GHSceneType? {
    return try {
        // Example: "3" gives the constant at position 3, "12" is out of range and gives null, and
        // non-numeric text throws and is caught as null.
        type?.toInt()?.let { GHSceneType.values().getOrNull(it) }
    } catch (e: Exception) {
        null
    }
}

/**
 * Fix is 0, Lon 1 and KNX 2.
 */
fun JsonUtil.Companion.encodeGHSceneProtocol(protocol: GHSceneProtocol?): Int? = protocol?.ordinal

fun JsonUtil.Companion.decodeGHSceneProtocol(protocol: String?): GHSceneProtocol? {
    return try {
        // Works the same way as decodeGHSceneType: position lookup, null when out of range or not
        // a number.
        protocol?.toInt()?.let { GHSceneProtocol.values().getOrNull(it) }
    } catch (e: Exception) {
        null
    }
}

fun JsonUtil.Companion.encodeGHSceneMetadata(metadata: GHSceneMetadata?): JSONObject {
    if (metadata == null) throw NullPointerException("GHSceneMetadata is null")
    val json = JSONObject()
    // Only address and sceneId are written; either may be absent.
    metadata.address?.let { json.put("address", it) }
    metadata.sceneId?.let { json.put("sceneId", it) }
    return json
}

fun JsonUtil.Companion.decodeGHSceneMetadata(json: String?): GHSceneMetadata? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        GHSceneMetadata(getStringOrNull(js, "address"), getStringOrNull(js, "sceneId"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Only non-null fields are written. "protocol" carries protocol_.
 */
fun JsonUtil.Companion.encodeGHScene(scene: GHScene?): JSONObject {
    if (scene == null) throw NullPointerException("GHScene is null")
    val json = JSONObject()
    with(scene) {
        id?.let { json.put("id", it) }
        name?.let { json.put("name", it) }
        // icon is sent as its ordinal, so reordering GHSceneType constants changes what the server
        // receives.
        icon?.let { json.put("icon", encodeGHSceneType(it)) }
        zoneId?.let { json.put("zoneId", it) }
        protocol_?.let { json.put("protocol", encodeGHSceneProtocol(it)) }
        // Each action is encoded with encodeGHAction, so a null element inside the array would
        // throw.
        actions?.let { _actions -> json.put("actions", toJsonArray(_actions) { encodeGHAction(it) }) }
        metadata?.let { json.put("metadata", encodeGHSceneMetadata(it)) }
        zoneName?.let { json.put("zoneName", it) }
        zoneEnable?.let { json.put("zoneEnable", encodeGHBoolEnum(it)) }
    }
    return json
}

/**
 * Actions that fail to decode are dropped; a missing actions list stays null.
 */
fun JsonUtil.Companion.decodeGHScene(json: String?): GHScene? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        val actions = try {
            // getJSONArray throws when "actions" is missing or not an array, which the inner catch
            // turns into null; "actions": [] instead yields an empty array.
            val jsonArray = js.getJSONArray("actions")
            val list = ArrayList<GHAction>()
            for (i in 0 until jsonArray.length()) {
                decodeGHAction(jsonArray.get(i).toString())?.let { list.add(it) }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            null
        }
        // A failure in any nested decoder nulls only that field; only a body that is not a JSON
        // object reaches the outer catch.
        GHScene(
            getStringOrNull(js, "id"),
            getStringOrNull(js, "name"),
            decodeGHSceneType(getStringOrNull(js, "icon")),
            getStringOrNull(js, "zoneId"),
            decodeGHSceneProtocol(getStringOrNull(js, "protocol")),
            actions,
            decodeGHSceneMetadata(getStringOrNull(js, "metadata")),
            getStringOrNull(js, "zoneName"),
            decodeGHBoolEnum(getStringOrNull(js, "zoneEnable"))
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * A body that is not a JSON array gives an empty array; scenes that fail to decode are dropped.
 */
private fun JsonUtil.Companion.decodeGHSceneArray(json: String): Array<GHScene> {
    return try {
        val array = JSONArray(json)
        val list = ArrayList<GHScene>()
        for (i in 0 until array.length()) {
            // Each element is turned back into text and decoded alone; scenes that yield null are
            // skipped, so the result may be shorter than the reply.
            decodeGHScene(array.get(i).toString())?.let { list.add(it) }
        }
        list.toTypedArray()
    } catch (e: Exception) {
        e.printStackTrace()
        arrayOf()
    }
}

fun JsonUtil.Companion.encodeGHGetSceneListP(p: GHGetSceneListP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetSceneListP is null")
    val json = JSONObject()
    // The flags isAttention, isOrder and zoneIdAbsent are sent through encodeGHBoolEnum rather
    // than as JSON booleans.
    p.isAttention?.let { json.put("isAttention", encodeGHBoolEnum(it)) }
    p.zoneId?.let { json.put("zoneId", it) }
    p.isOrder?.let { json.put("isOrder", encodeGHBoolEnum(it)) }
    p.zoneIdAbsent?.let { json.put("zoneIdAbsent", encodeGHBoolEnum(it)) }
    p.page?.let { json.put("page", it) }
    p.size?.let { json.put("size", it) }
    return json
}

fun JsonUtil.Companion.encodeGHOrderScenesP(p: GHOrderScenesP?): JSONObject {
    if (p == null) throw NullPointerException("GHOrderScenesP is null")
    val json = JSONObject()
    p.zoneId?.let { json.put("zoneId", it) }
    // The ids keep the array's order, which is the order the scenes are saved in.
    p.sceneIdList?.let { list -> json.put("sceneIdList", toJsonArray(list) { it }) }
    return json
}

/**
 * The reply's result is kept as it came: a JSON value, or the text itself when it is not JSON.
 */
fun JsonUtil.Companion.decodeGHOrderScenesQ(json: String?): GHOrderScenesQ? {
    // Only null gives null; any other text yields a GHOrderScenesQ.
    if (json == null) return null
    return GHOrderScenesQ(
        try {
            // Wrapping the body as the value of a "result" key lets one parse accept any JSON
            // value: "[1,2]" gives a JSONArray and "5" gives a number. When the wrapped text does
            // not parse, the raw text is kept.
            JSONObject("{\"result\":$json}").get("result")
        } catch (e: Exception) {
            json
        }
    )
}

/**
 * The scene list goes to the gateway while one is reachable on the LAN, otherwise to the SaaS.
 */
private fun sceneServer(): ServerType = if (GHServiceEvents.hasCurrentMessage()) ServerType.Gateway else ServerType.Saas

/**
 * Every filter is optional; the list comes back as one page with its paging data.
 */
fun WebApi.Companion.getSceneList(
    isAttention: GHBoolEnum? = null,
    zoneId: String? = null,
    isOrder: GHBoolEnum? = null,
    zoneIdAbsent: GHBoolEnum? = null,
    page: Int? = null,
    size: Int? = null
): Observable<ValuePair<Array<GHScene>, GHSaasListResult>> {
    val p = GHGetSceneListP(isAttention, zoneId, isOrder, zoneIdAbsent, page, size)
    // Always sent to the SaaS server, unlike getLocalSceneList.
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/smarthome/scenes",
        json = JsonUtil.encodeGHGetSceneListP(p).toString(),
        mapper = { JsonUtil.decodeGHSceneArray(it) },
        isList = true
    )
}

/**
 * Same path as getSceneList with no filters, sent to the gateway when one is reachable.
 */
fun WebApi.Companion.getLocalSceneList(): Observable<ValuePair<Array<GHScene>, GHSaasListResult>> {
    // No filter body is sent; the reply is decoded with the same array decoder as getSceneList.
    return requireInstance().requestData(
        sceneServer(),
        HttpMethod.GET,
        path = "/smarthome/scenes",
        mapper = { JsonUtil.decodeGHSceneArray(it) },
        isList = true
    )
}

fun WebApi.Companion.getSceneInfo(sceneId: String): Observable<GHScene> {
    // The %s in the path is replaced by sceneId; the reply is decoded as a single scene.
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        path = "/smarthome/scenes/%s".format(sceneId),
        mapper = { JsonUtil.decodeGHScene(it) }
    )
}

/**
 * Every field is optional. Nulls are omitted from the POST body.
 */
fun WebApi.Companion.createScene(
    id: String? = null,
    name: String? = null,
    icon: GHSceneType? = null,
    zoneId: String? = null,
    protocol: GHSceneProtocol? = null,
    actions: Array<GHAction>? = null,
    metadata: GHSceneMetadata? = null,
    zoneName: String? = null,
    zoneEnable: GHBoolEnum? = null
): Observable<GHScene> {
    // The protocol argument fills the protocol_ field, which encodeGHScene writes back out as
    // "protocol".
    val scene = GHScene(id, name, icon, zoneId, protocol, actions, metadata, zoneName, zoneEnable)
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.POST,
        path = "/smarthome/scenes",
        json = JsonUtil.encodeGHScene(scene).toString(),
        mapper = { JsonUtil.decodeGHScene(it) }
    )
}

/**
 * sceneId selects the scene in the path; the body carries the other fields.
 */
fun WebApi.Companion.updateScene(
    name: String? = null,
    icon: GHSceneType? = null,
    zoneId: String? = null,
    protocol: GHSceneProtocol? = null,
    actions: Array<GHAction>? = null,
    metadata: GHSceneMetadata? = null,
    zoneName: String? = null,
    zoneEnable: GHBoolEnum? = null,
    sceneId: String
): Observable<Unit> {
    // sceneId is also put in as the scene id, so the body carries "id" as well as the path.
    val scene = GHScene(sceneId, name, icon, zoneId, protocol, actions, metadata, zoneName, zoneEnable)
    // request is used instead of requestData, so any reply body is not decoded and the stream
    // emits Unit.
    return requireInstance().request(
        ServerType.Saas,
        HttpMethod.PUT,
        path = "/smarthome/scenes/%s".format(sceneId),
        json = JsonUtil.encodeGHScene(scene).toString()
    )
}

fun WebApi.Companion.deleteScene(sceneId: String): Observable<Unit> {
    return requireInstance().request(
        ServerType.Saas,
        HttpMethod.DELETE,
        path = "/smarthome/scenes/%s".format(sceneId)
    )
}

/**
 * Runs the scene's actions: on the gateway when one is reachable, otherwise through the SaaS.
 */
fun WebApi.Companion.controlScene(sceneId: String): Observable<Unit> {
    // The same sceneServer choice as getLocalSceneList, made when this call is built.
    return requireInstance().request(
        sceneServer(),
        HttpMethod.POST,
        path = "/smarthome/scenes/%s/control".format(sceneId)
    )
}

/**
 * Saves the order of the zone's scenes: sceneIds first to last.
 */
fun WebApi.Companion.orderScenes(zoneId: String? = null, sceneIds: Array<String>? = null): Observable<GHOrderScenesQ> {
    // Both arguments are optional; nulls are left out of the body by encodeGHOrderScenesP.
    return requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.PUT,
        path = "/smarthome/scenes/order",
        json = JsonUtil.encodeGHOrderScenesP(GHOrderScenesP(zoneId, sceneIds)).toString(),
        mapper = { JsonUtil.decodeGHOrderScenesQ(it) }
    )
}
