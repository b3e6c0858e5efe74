/*
 * Creates, reads, updates and deletes linkage rules under /smarthome/reactors, and converts the
 * linkage models to and from JSON for those calls. Each public WebApi.Companion extension builds a
 * GHLinkage or a parameter object. A private helper or the extension itself encodes that object
 * with the JsonUtil extensions into a body string, sends it through WebApi.requireInstance(), and
 * decodes the response text back into models. Enum fields travel as integers: encoders map each
 * value to a fixed number, and decoders parse the number back, giving null for unknown or
 * non-numeric input. Encoders throw NullPointerException on a null argument and leave out null
 * fields, while decoders catch exceptions and return null instead.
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
 * Every argument is optional. encodeGHLinkage leaves out each null one, so the POST body carries
 * only the fields the caller set.
 */
fun WebApi.Companion.createLinkage(
    id : String? = null,
    reactorId : String? = null,
    name : String? = null,
    type : GHLinkageType? = null,
    status : GHLinkageStatus? = null,
    actions : Array<GHAction>? = null,
    condition : GHCondition? = null
): Observable<GHLinkage> {
    return _createLinkage(this, GHLinkage(id, reactorId, name, type, status, actions, condition))
}

/**
 * The linkageId goes into the request path and picks the rule to replace, separately from the id
 * field carried in the body.
 */
fun WebApi.Companion.updateLinkage(
    id : String? = null,
    reactorId : String? = null,
    name : String? = null,
    type : GHLinkageType? = null,
    status : GHLinkageStatus? = null,
    actions : Array<GHAction>? = null,
    condition : GHCondition? = null,
    linkageId : String
): Observable<GHLinkage> {
    return _updateLinkage(this, GHLinkage(id, reactorId, name, type, status, actions, condition), linkageId)
}

/**
 * Page and size stay out of the body when null, because encodeGHGetLinkageListP only writes
 * non-null values.
 */
fun WebApi.Companion.getLinkageList(
    page : Int? = null,
    size : Int? = null
): Observable<ValuePair<Array<GHLinkage>, GHSaasListResult>> {
    return _getLinkageList(this, GHGetLinkageListP(page, size))
}

/**
 * The linkageId is placed into the path with format, so the call targets
 * /smarthome/reactors/{linkageId}. The request uses the shorter four-argument request form with no
 * body.
 */
fun WebApi.Companion.deleteLinkage(linkageId: String): Observable<Unit> {
    return WebApi.requireInstance().request(
        ServerType.Saas,
        HttpMethod.DELETE,
        null,
        "/smarthome/reactors/%s".format(linkageId)
    )
}

/**
 * With status left null, the body encodes to an empty JSON object {}.
 */
fun WebApi.Companion.updateLinkageStatus(
    status : GHLinkageStatus? = null,
    linkageId: String
): Observable<Unit> {
    return _updateLinkageStatus(this, GHUpdateLinkageStatusP(status), linkageId)
}

/**
 * The server's reply is decoded as a single linkage. decodeGHLinkage returns null for an empty or
 * malformed reply.
 */
private fun _createLinkage(webApi: WebApi.Companion, linkage : GHLinkage): Observable<GHLinkage> {
    return webApi.requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.POST,
        null,
        "/smarthome/reactors",
        null,
        null,
        JsonUtil.encodeGHLinkage(linkage).toString(),
        { subStr ->
            JsonUtil.decodeGHLinkage(subStr)
        }
    )
}

/**
 * The lambda produces only the decoded array. The GHSaasListResult half of the returned pair is
 * built by requestData, not by this parser.
 */
private fun _getLinkageList(
    webApi: WebApi.Companion,
    p : GHGetLinkageListP
): Observable<ValuePair<Array<GHLinkage>, GHSaasListResult>> {
    return webApi.requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        null,
        "/smarthome/reactors",
        null,
        null,
        JsonUtil.encodeGHGetLinkageListP(p).toString(),
        {
            JsonUtil
            try {
                // The response text must be a JSON array. Anything else throws here and falls
                // through to the catch below.
                val array = JSONArray(it)

                val linkageList = ArrayList<GHLinkage>()
                for (i in 0 until array.length()) {
                    // Each element is turned back into text and decoded on its own. An element
                    // that decodes to null is skipped, so the result can be shorter than the
                    // server's array.
                    JsonUtil.decodeGHLinkage(array.get(i).toString())?.let { linkage -> linkageList.add(linkage) }
                }

                linkageList.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                // A parse failure yields an empty array rather than an error, so callers cannot
                // tell a bad response from an empty list.
                arrayOf<GHLinkage>()
            }
        },
        true
    )
}

/**
 * The body is the full encoded linkage, and only its non-null fields are sent.
 */
private fun _updateLinkage(
    webApi: WebApi.Companion,
    linkage : GHLinkage,
    linkageId : String
): Observable<GHLinkage> {
    return webApi.requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.PUT,
        null,
        "/smarthome/reactors/%s".format(linkageId),
        null,
        null,
        JsonUtil.encodeGHLinkage(linkage).toString(),
        {
            JsonUtil.decodeGHLinkage(it)
        }
    )
}

/**
 * Status changes reach /smarthome/reactors/{linkageId}/status with the encoded status as the body.
 */
private fun _updateLinkageStatus(webApi: WebApi.Companion, p: GHUpdateLinkageStatusP, linkageId: String): Observable<Unit> {
    val url = "/smarthome/reactors/%s/status".format(linkageId)
    val json = JsonUtil.encodeGHUpdateLinkageStatusP(p).toString()
    // When GHServiceEvents.hasCurrentMessage() is true, the request goes to the Gateway server
    // type, otherwise to Saas. The same choice is made again at each call.
    return webApi.requireInstance().request(
        if(GHServiceEvents.hasCurrentMessage()) ServerType.Gateway else ServerType.Saas,
        HttpMethod.PUT,
        null,
        url,
        null,
        null,
        json
    )
}

/**
 * The input is a numeric string: "0" gives property, "1" time, "2" and, "3" or. Any other number
 * gives null, and so does non-numeric text such as "x", because the NumberFormatException is
 * swallowed.
 */
fun JsonUtil.Companion.decodeGHConditionType(
    type: String?
): GHConditionType? {
    if(type != null) {
        try {
            val int = Integer.parseInt(type)
            return when (int) {
                0 -> GHConditionType.property
                1 -> GHConditionType.time
                2 -> GHConditionType.and
                3 -> GHConditionType.or
                else -> null
            }
        } catch (e : Exception) {

        }
    }
    return null
}

/**
 * This is the inverse of decodeGHConditionType, so property→0, time→1, and→2, or→3.
 */
fun JsonUtil.Companion.encodeGHConditionType(
    type: GHConditionType?
): Int? {
    return when (type) {
        GHConditionType.property -> 0
        GHConditionType.time -> 1
        GHConditionType.and -> 2
        GHConditionType.or -> 3
        null -> null
        else -> null
    }
}

/**
 * "0" maps to immediately and "1" to trigger. Other numbers, non-numeric text and null all give
 * null.
 */
fun JsonUtil.Companion.decodeGHTriggerType(
    type: String?
): GHTriggerType? {
    if(type != null) {
        try {
            val int = Integer.parseInt(type)
            return when (int) {
                0 -> GHTriggerType.immediately
                1 -> GHTriggerType.trigger
                else -> null
            }
        } catch (e : Exception) {

        }
    }
    return null
}

fun JsonUtil.Companion.encodeGHTriggerType(
    type: GHTriggerType?
): Int? {
    return when (type) {
        GHTriggerType.immediately -> 0
        GHTriggerType.trigger -> 1
        null -> null
        else -> null
    }
}


/**
 * Both arrays are copied element by element through toJsonArray with an identity mapping. A null
 * day or time is simply left out.
 */
fun JsonUtil.Companion.encodeGHTimeCondition(condition: GHTimeCondition?): JSONObject {
    if (condition == null) throw NullPointerException("GHTimeCondition is null")
    val json = JSONObject()
    with(condition) {
        day?.let { day -> json.put("day", toJsonArray(day) { it }) }
        time?.let { time -> json.put("time", toJsonArray(time) { it }) }
    }
    return json
}

/**
 * targetType is encoded with encodeGHActionTargetType. The Kotlin field operator_ is written under
 * the JSON key "operator", and decodeGHPropertyCondition reads that same key.
 */
fun JsonUtil.Companion.encodeGHPropertyCondition(condition: GHPropertyCondition?): JSONObject {
    if (condition == null) throw NullPointerException("GHPropertyCondition is null")
    val json = JSONObject()
    with(condition) {
        targetType?.let { json.put("targetType", this@encodeGHPropertyCondition.encodeGHActionTargetType(it)) }
        target?.let { json.put("target", it) }
        identifier?.let { json.put("identifier", it) }
        value?.let { json.put("value", it) }
        operator_?.let { json.put("operator", it) }
    }
    return json
}

/**
 * This encoder is recursive. Each child in children is encoded with this same function, so a tree
 * of and/or conditions becomes nested JSON objects. A child that is itself null would make the
 * call throw NullPointerException.
 */
fun JsonUtil.Companion.encodeGHCondition(condition: GHCondition?): JSONObject {
    if (condition == null) throw NullPointerException("GHCondition is null")
    val json = JSONObject()
    with(condition) {
        type?.let { json.put("type", this@encodeGHCondition.encodeGHConditionType(it)) }
        triggerType?.let { json.put("triggerType", this@encodeGHCondition.encodeGHTriggerType(it)) }
        // holdTime is written as a Long, and decodeGHCondition reads it back with getLongOrNull.
        holdTime?.let { json.put("holdTime", it.toLong()) }
        propertyCondition?.let { json.put("propertyCondition", this@encodeGHCondition.encodeGHPropertyCondition(it)) }
        timeCondition?.let { json.put("timeCondition", this@encodeGHCondition.encodeGHTimeCondition(it)) }
        children?.let { json.put("children", toJsonArray(it) {
            this@encodeGHCondition.encodeGHCondition(it)
        }) }
    }
    return json
}

/**
 * Unable maps to 0 and Enable to 1. These numbers must match decodeGHLinkageStatus so that a value
 * survives a round trip.
 */
fun JsonUtil.Companion.encodeGHLinkageStatus(type: GHLinkageStatus?): Int? {
    return when (type) {
        GHLinkageStatus.Unable -> 0
        GHLinkageStatus.Enable -> 1
        null -> null
        else -> null
    }
}

/**
 * "1" decodes to Enable and "0" to Unable. "2", "abc" and null all give null.
 */
fun JsonUtil.Companion.decodeGHLinkageStatus(json: String?): GHLinkageStatus? {
    if(json != null) {
        try {
            val type = Integer.parseInt(json)
            return when (type) {
                0 -> GHLinkageStatus.Unable
                1 -> GHLinkageStatus.Enable
                else -> null
            }
        } catch (e : Exception) {

        }
    }

    return null
}

/**
 * Linkage types start at 1: Custom is 1 and Security is 2. There is no mapping for 0.
 */
fun JsonUtil.Companion.encodeGHLinkageType(type: GHLinkageType?): Int? {
    return when (type) {
        GHLinkageType.Custom -> 1
        GHLinkageType.Security -> 2
        null -> null
        else -> null
    }
}

/**
 * Only "1" and "2" are recognised here. "0" or any other value gives null.
 */
fun JsonUtil.Companion.decodeGHLinkageType(type: String?): GHLinkageType? {
    if(type != null) {
        try {
            val t = Integer.parseInt(type)
            return when (t) {
                1 -> GHLinkageType.Custom
                2 -> GHLinkageType.Security
                else -> null
            }
        } catch (e : Exception) {

        }
    }

    return null
}

/**
 * Builds the body used by both create and update. Nested actions go through encodeGHAction and the
 * condition through encodeGHCondition, so a null element inside actions makes the whole call
 * throw.
 */
fun JsonUtil.Companion.encodeGHLinkage(linkage: GHLinkage?): JSONObject {
    if (linkage == null) throw NullPointerException("GHLinkage is null")
    val json = JSONObject()
    with(linkage) {
        id?.let { json.put("id", it) }
        reactorId?.let { json.put("reactorId", it) }
        name?.let { json.put("name", it) }
        type?.let { json.put("type", this@encodeGHLinkage.encodeGHLinkageType(it)) }
        status?.let { json.put("status", this@encodeGHLinkage.encodeGHLinkageStatus(it)) }
        actions?.let { _actions -> json.put("actions", this@encodeGHLinkage.toJsonArray(_actions) { this@encodeGHLinkage.encodeGHAction(it) }) }
        condition?.let { json.put("condition", this@encodeGHLinkage.encodeGHCondition(it)) }
    }

    return json
}


/**
 * Each array is decoded inside its own try. For example, {"day":[1,"x"],"time":["08:00"]} fails on
 * "x", so day becomes null while time still decodes to ["08:00"].
 */
fun JsonUtil.Companion.decodeGHTimeCondition(json: String?): GHTimeCondition? {
    return try {
        // This return exits the whole function with null before JSONObject parsing is tried.
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        val day = try {
            val jsonArray = js.getJSONArray("day")
            val list = ArrayList<Int?>()
            for (i in 0 until jsonArray.length()) {
                // Each element is turned into a string and then an Int. A non-integer element
                // throws here and discards the whole day array.
                list.add(jsonArray.get(i).toString().toInt())
            }
            list.toTypedArray()
        } catch (e: Exception) {
            null
        }
        val time = try {
            val jsonArray = js.getJSONArray("time")
            val list = ArrayList<String?>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.get(i).toString())
            }
            list.toTypedArray()
        } catch (e: Exception) {
            null
        }
        GHTimeCondition(day, time)
    } catch (e: Exception) {
        // Only a failure outside the per-array blocks ends up here, for example JSON that is not
        // an object.
        e.printStackTrace()
        null
    }
}

/**
 * targetType is read only when the key is present and not JSON null, then passed to
 * decodeGHActionTargetType. The other four fields come through getStringOrNull.
 */
fun JsonUtil.Companion.decodeGHPropertyCondition(json: String?): GHPropertyCondition? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        val targetType = if (!js.has("targetType") || js.isNull("targetType")) null else js.getString("targetType")?.let { this@decodeGHPropertyCondition.decodeGHActionTargetType(it) }
        val target = getStringOrNull(js, "target")
        val identifier = getStringOrNull(js, "identifier")
        val value = getStringOrNull(js, "value")
        val operator = getStringOrNull(js, "operator")
        GHPropertyCondition(targetType, target, identifier, value, operator)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * This decoder mirrors encodeGHCondition and recurses into children. Nested propertyCondition and
 * timeCondition values are read as strings and handed to their own decoders.
 */
fun JsonUtil.Companion.decodeGHCondition(json: String?): GHCondition? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // The has/isNull guard keeps a missing or null key as a null field instead of throwing,
        // which would lose the whole condition.
        val type =
            if (!js.has("type") || js.isNull("type")) null else js.getString("type")?.let { this@decodeGHCondition.decodeGHConditionType(it) }
        val triggerType =
            if (!js.has("triggerType") || js.isNull("triggerType")) null else js.getString("triggerType")?.let {
                this@decodeGHCondition.decodeGHTriggerType(it)
            }
        val holdTime = getLongOrNull(js, "holdTime")
        val propertyCondition =
            if (!js.has("propertyCondition") || js.isNull("propertyCondition")) null else js.getString("propertyCondition")?.let {
                this@decodeGHCondition.decodeGHPropertyCondition(it)
            }
        val timeCondition =
            if (!js.has("timeCondition") || js.isNull("timeCondition")) null else js.getString("timeCondition")
                ?.let { this@decodeGHCondition.decodeGHTimeCondition(it) }

        // A missing "children" key makes getJSONArray throw, so children ends up null rather than
        // an empty array. Child elements that decode to null are dropped.
        val children = try {
            val jsonArray = js.getJSONArray("children")
            val list = ArrayList<GHCondition>()
            for (i in 0 until jsonArray.length()) {
                this@decodeGHCondition.decodeGHCondition(jsonArray.get(i).toString())?.let { list.add(it) }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            null
        }
        GHCondition(type, triggerType, holdTime, propertyCondition, timeCondition, children)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Every field is optional. The enum fields go through the integer decoders, and a type or status
 * that is unknown or non-numeric becomes null without failing the linkage.
 */
fun JsonUtil.Companion.decodeGHLinkage(json: String?): GHLinkage? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        val id = getStringOrNull(js, "id")
        val reactorId = getStringOrNull(js, "reactorId")
        val name = getStringOrNull(js, "name")
        val type =
            if (!js.has("type") || js.isNull("type")) null else js.getString("type")
                ?.let { this@decodeGHLinkage.decodeGHLinkageType(it) }
        val status = if (!js.has("status") || js.isNull("status")) null else js.getString("status")?.let {
            this@decodeGHLinkage.decodeGHLinkageStatus(
                it
            )
        }

        // Missing or non-array "actions" gives null. Actions for which decodeGHAction returns null
        // are left out of the array.
        val actions = try {
            val jsonArray = js.getJSONArray("actions")
            val list = ArrayList<GHAction>()
            for (i in 0 until jsonArray.length()) {
                this@decodeGHLinkage.decodeGHAction(jsonArray.get(i).toString())?.let { list.add(it) }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            null
        }
        // A condition that cannot be parsed gives a null condition while the rest of the linkage
        // is kept, because decodeGHCondition catches its own errors.
        val condition =
            if (!js.has("condition") || js.isNull("condition")) null else js.getString("condition")?.let {
                this@decodeGHLinkage.decodeGHCondition(it)
            }
        GHLinkage(id, reactorId, name, type, status, actions, condition)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Page and size are written as Int values only when set, so with both null this yields {}.
 */
fun JsonUtil.Companion.encodeGHGetLinkageListP(p: GHGetLinkageListP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetLinkageListP is null")
    val json = JSONObject()
    with(p) {
        page?.let { json.put("page", it.toInt()) }
        size?.let { json.put("size", it.toInt()) }
    }
    return json
}

/**
 * This mirrors encodeGHUpdateLinkageStatusP, and an unrecognised status number decodes to a null
 * status.
 */
fun JsonUtil.Companion.decodeGHUpdateLinkageStatusP(json: String?): GHUpdateLinkageStatusP? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        val status =
            if (!js.has("status") || js.isNull("status")) null else js.getString("status")
                ?.let { this@decodeGHUpdateLinkageStatusP.decodeGHLinkageStatus(it) }
        GHUpdateLinkageStatusP(status)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHUpdateLinkageStatusP(p: GHUpdateLinkageStatusP?): JSONObject {
    if (p == null) throw NullPointerException("GHUpdateLinkageStatusP is null")
    val json = JSONObject()
    with(p) {
        status?.let { json.put("status", this@encodeGHUpdateLinkageStatusP.encodeGHLinkageStatus(it)) }
    }
    return json
}

/**
 * Page and size are read through getIntOrNull, so a missing key leaves that field null.
 */
fun JsonUtil.Companion.decodeGHGetLinkageListP(json: String?): GHGetLinkageListP? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        val page = getIntOrNull(js, "page")
        val size = getIntOrNull(js, "size")
        GHGetLinkageListP(page, size)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * reactorId, page and size are each written only when non-null.
 */
fun JsonUtil.Companion.encodeGHGetLocalLinkageStatusListP(p: GHGetLocalLinkageStatusListP?): JSONObject {
    if (p == null) throw NullPointerException("GHGetLocalLinkageStatusListP is null")
    val json = JSONObject()
    with(p) {
        reactorId?.let { json.put("reactorId", it) }
        page?.let { json.put("page", it.toInt()) }
        size?.let { json.put("size", it.toInt()) }
    }
    return json
}

/**
 * This is the inverse of encodeGHGetLocalLinkageStatusListP, using the same three keys.
 */
fun JsonUtil.Companion.decodeGHGetLocalLinkageStatusListP(json: String?): GHGetLocalLinkageStatusListP? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        val reactorId = getStringOrNull(js, "reactorId")
        val page = getIntOrNull(js, "page")
        val size = getIntOrNull(js, "size")
        GHGetLocalLinkageStatusListP(reactorId, page, size)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Writes reactorId as given and status as its integer code (0 or 1).
 */
fun JsonUtil.Companion.encodeGHLinkageStausResult(p: GHLinkageStausResult?): JSONObject {
    if (p == null) throw NullPointerException("GHLinkageStausResult is null")
    val json = JSONObject()
    with(p) {
        reactorId?.let { json.put("reactorId", it) }
        status?.let { json.put("status", this@encodeGHLinkageStausResult.encodeGHLinkageStatus(it)) }
    }
    return json
}

/**
 * Decodes one entry of the status list. A status key that is missing, null or unrecognised gives a
 * null status.
 */
fun JsonUtil.Companion.decodeGHLinkageStausResult(json: String?): GHLinkageStausResult? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        val reactorId = getStringOrNull(js, "reactorId")
        val status = if (!js.has("status") || js.isNull("status")) null else js.getString("status")?.let {
            this@decodeGHLinkageStausResult.decodeGHLinkageStatus(
                it
            )
        }
        GHLinkageStausResult(reactorId, status)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The GET has no body. The reply is decoded as one linkage, and an empty or malformed reply makes
 * the decoder return null.
 */
fun WebApi.Companion.getLinkageInfo(linkageId : String): Observable<GHLinkage> {
    return WebApi.requireInstance().requestData(
        ServerType.Saas,
        HttpMethod.GET,
        null,
        "/smarthome/reactors/%s".format(linkageId),
        null,
        null,
        null,
        {
            JsonUtil.decodeGHLinkage(it)
        }
    )
}

/**
 * Unlike getLinkageList, no paging body is sent, and the target server is Gateway whenever
 * GHServiceEvents.hasCurrentMessage() is true.
 */
fun WebApi.Companion.getLocalLinkageList(): Observable<ValuePair<Array<GHLinkage>, GHSaasListResult>> {
    return WebApi.requireInstance().requestData(
        if(GHServiceEvents.hasCurrentMessage()) ServerType.Gateway else ServerType.Saas,
        HttpMethod.GET,
        null,
        "/smarthome/reactors",
        null,
        null,
        null,
        {
            JsonUtil
            try {
                // A reply that is not a JSON array falls into the catch and yields an empty array.
                val array = JSONArray(it)

                val linkageList = ArrayList<GHLinkage>()
                for (i in 0 until array.length()) {
                    JsonUtil.decodeGHLinkage(array.get(i).toString())?.let { linkage -> linkageList.add(linkage) }
                }

                linkageList.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                arrayOf<GHLinkage>()
            }
        },
        true
    )
}

/**
 * All filters are optional. Null ones are left out of the encoded body.
 */
fun WebApi.Companion.getLocalLinkageStatusList(
    reactorId: String? = null,
    page: Int? = null,
    size: Int? = null
): Observable<ValuePair<Array<GHLinkageStausResult>, GHSaasListResult>> {
    return _getLocalLinkageStatusList(this, GHGetLocalLinkageStatusListP(reactorId, page, size))
}

/**
 * Sends to /smarthome/reactors/status and routes between Gateway and Saas the same way as the
 * other local calls.
 */
private fun _getLocalLinkageStatusList(
    webApi: WebApi.Companion,
    p: GHGetLocalLinkageStatusListP
): Observable<ValuePair<Array<GHLinkageStausResult>, GHSaasListResult>> {
    return webApi.requireInstance().requestData(
        if(GHServiceEvents.hasCurrentMessage()) ServerType.Gateway else ServerType.Saas,
        HttpMethod.GET,
        null,
        "/smarthome/reactors/status",
        null,
        null,
        JsonUtil.encodeGHGetLocalLinkageStatusListP(p).toString(),
        {
            JsonUtil
            try {
                val array = JSONArray(it)

                val linkageList = ArrayList<GHLinkageStausResult>()
                for (i in 0 until array.length()) {
                    // Entries are decoded one by one, and any entry for which
                    // decodeGHLinkageStausResult returns null is skipped.
                    JsonUtil.decodeGHLinkageStausResult(array.get(i).toString())?.let { result -> linkageList.add(result) }
                }

                linkageList.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                // A parse failure produces an empty result array instead of an error.
                arrayOf<GHLinkageStausResult>()
            }
        },
        true
    )
}
