/*
 * Extension functions on WebApi.Companion that call the Saas server's family endpoints under
 * /smarthome/families, plus JsonUtil.Companion converters between the family types and org.json
 * objects. The public calls that send a body first pack their optional arguments into a parameter
 * object (GHAddFamilyP, GHUpdateFamilyP or GHSaasListRequest). A private function then encodes
 * that object to a JSON string and passes it to the instance from WebApi.requireInstance().
 * Responses are turned into objects by mapper lambdas that call the decoders here. Decoders return
 * null on empty or malformed text and drop list items that fail to decode, while encoders throw
 * NullPointerException on a null argument and leave out null fields.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil
import unnamed.ValuePair

/**
 * Every argument defaults to null, and null fields are left out of the body, so a call with no
 * arguments posts an empty object {}.
 */
fun WebApi.Companion.addFamily(
    name:String? = null,
    mobilePhone:String? = null,
    userApartmentId:String? = null,
    zonePermissionCreateReqList:Array<GHZonePermission>? = null,
):Observable<Unit> = _addFamily(GHAddFamilyP(
    name, mobilePhone, userApartmentId, zonePermissionCreateReqList,
))

/**
 * The userId is put straight into the path by format, and the DELETE carries no body.
 */
fun WebApi.Companion.deleteFamily(
    userId:String,
):Observable<Unit> = Unit.let { _ ->
    val serverType = ServerType.Saas
    val api = WebApi.requireInstance()
    val method = HttpMethod.DELETE
    val path = "/smarthome/families/%s".format(userId)
    api.request(serverType, method, path = path)
}

/**
 * The list request is encoded into the JSON body even though the method is GET, and isList = true
 * is passed through to requestData. The mapper only builds the array half of the result.
 */
private fun WebApi.Companion._getFamilies(
    request:GHSaasListRequest
):Observable<ValuePair<Array<GHFamilyInfo>,GHSaasListResult>> = Unit.let { _ ->
    val serverType = ServerType.Saas
    val api = WebApi.requireInstance()
    val method = HttpMethod.GET
    val path = "/smarthome/families"

    val bodyParams = JsonUtil.encodeGHSaasListRequest(request)
    val bodyData = bodyParams.toString()

    api.requestData(serverType, method, path = path, json = bodyData, mapper = { data ->
        try {
            // The response data must be a JSON array of family objects; anything else throws here
            // and ends up in the catch below.
            val jsonData = JSONArray(data)
            val result: MutableList<GHFamilyInfo> = mutableListOf()
            for (i in 0 until jsonData.length()) {
                // Each element is turned back into text and parsed again by the decoder. An
                // element that is not an object, such as a bare number, decodes to null and is
                // skipped, so the result can be shorter than the array.
                val jsonItem = jsonData.get(i).toString()
                JsonUtil.decodeGHFamilyInfo(jsonItem)?.let(result::add)
            }
            result.toTypedArray()
        } catch (e: Exception) {
            // A parse failure is logged and becomes an empty array, so the caller sees it as an
            // empty page rather than as an error.
            e.printStackTrace()
            arrayOf<GHFamilyInfo>()
        }
    }, isList = true)
}

/**
 * All paging and filter arguments are optional and are sent only when not null.
 */
fun WebApi.Companion.getFamilies(
    currentPage:Int? = null,
    pageSize:Int? = null,
    keyword:String? = null,
    orderBy:String? = null,
):Observable<ValuePair<Array<GHFamilyInfo>,GHSaasListResult>> = _getFamilies(GHSaasListRequest(
    currentPage, pageSize, keyword, orderBy,
))

fun WebApi.Companion.getFamilyInfo(
    userId:String,
):Observable<GHFamilyInfo> = Unit.let { _ ->
    val serverType = ServerType.Saas
    val api = WebApi.requireInstance()
    val method = HttpMethod.GET
    val path = "/smarthome/families/%s".format(userId)
    // The mapper yields null when the body is empty or is not a valid object.
    api.requestData(serverType, method, path = path, mapper = { data -> JsonUtil.decodeGHFamilyInfo(data) })
}

fun WebApi.Companion.changeApartmentRoot(
    id:String,
):Observable<Unit> = Unit.let { _ ->
    val serverType = ServerType.Saas
    val api = WebApi.requireInstance()
    val method = HttpMethod.PUT
    // The target id goes into the path under /manager/, and the PUT is sent with no body.
    val path = "/smarthome/families/manager/%s".format(id)
    api.request(serverType, method, path = path)
}

/**
 * userId only forms the path, and the body holds just the permission list. A null list sends {}.
 */
fun WebApi.Companion.updateFamily(
    zonePermissionCreateReqList:Array<GHZonePermission>? = null,
    userId:String,
):Observable<Unit> = _updateFamily(GHUpdateFamilyP(
    zonePermissionCreateReqList,
),userId)

private fun WebApi.Companion._addFamily(
    p:GHAddFamilyP
):Observable<Unit> = Unit.let { _ ->
    val serverType = ServerType.Saas
    val api = WebApi.requireInstance()
    val method = HttpMethod.POST
    val path = "/smarthome/families"

    val bodyParams = JsonUtil.encodeGHAddFamilyP(p)
    val bodyData = bodyParams.toString()

    api.request(serverType, method, path = path, json = bodyData)
}

/**
 * Uses a block body instead of Unit.let, but follows the same steps as the other calls.
 */
private fun WebApi.Companion._updateFamily(
    p:GHUpdateFamilyP,
    userId:String,
):Observable<Unit> {
    val serverType = ServerType.Saas
    val api = WebApi.requireInstance()
    val method = HttpMethod.PUT
    val path = "/smarthome/families/%s".format(userId)

    val bodyParams = JsonUtil.encodeGHUpdateFamilyP(p)
    val bodyData = bodyParams.toString()

    return api.request(serverType, method, path = path, json = bodyData)
}

fun JsonUtil.Companion.decodeGHAddFamilyP(
    text:String?
):GHAddFamilyP? = try {
    if(StringUtil.isEmpty(text)) null else {
        val obj = JSONObject(text)
        val name = getStringOrNull(obj, "name")
        val mobilePhone = getStringOrNull(obj, "mobilePhone")
        val userApartmentId = getStringOrNull(obj, "userApartmentId")
        // The inner try means a missing or non-array list leaves the field null instead of failing
        // the whole decode. A null field means the key was absent, and an empty array means it was
        // present but empty or every item failed.
        val zonePermissionCreateReqList = try {
            val arr = obj.getJSONArray("zonePermissionCreateReqList")
            val result: MutableList<GHZonePermission> = mutableListOf()
            for (i in 0 until arr.length()) {
                val jsonItem = arr.get(i).toString()
                JsonUtil.decodeGHZonePermission(jsonItem)?.let(result::add)
            }
            result.toTypedArray()
        } catch (e: Exception) {
            null
        }
        GHAddFamilyP(
            name = name,
            mobilePhone = mobilePhone,
            userApartmentId = userApartmentId,
            zonePermissionCreateReqList = zonePermissionCreateReqList,
        )
    }
} catch (e:Exception) {
    e.printStackTrace()
    null
}

fun JsonUtil.Companion.decodeGHFamilyInfo(
    text:String?
):GHFamilyInfo? = try {
    if(StringUtil.isEmpty(text)) null else {
        val obj = JSONObject(text)
        val id = getStringOrNull(obj, "id")
        val name = getStringOrNull(obj, "name")
        val mobilePhone = getStringOrNull(obj, "mobilePhone")
        val avatar = getStringOrNull(obj, "avatar")
        val apartmentName = getStringOrNull(obj, "apartmentName")
        // The value is read as a string so that decodeGHFamilyType can parse it. A JSON number 0
        // is read as "0", which maps to Admin.
        val type = decodeGHFamilyType(if (obj.has("type") && !obj.isNull("type")) obj.getString("type") else null)
        // The same rule as in decodeGHAddFamilyP applies: an absent list gives null, and invalid
        // items are dropped.
        val smarthomeZonePermissionList = try {
            val arr = obj.getJSONArray("smarthomeZonePermissionList")
            val result: MutableList<GHZonePermission> = mutableListOf()
            for (i in 0 until arr.length()) {
                val jsonItem = arr.get(i).toString()
                JsonUtil.decodeGHZonePermission(jsonItem)?.let(result::add)
            }
            result.toTypedArray()
        } catch (e: Exception) {
            null
        }
        GHFamilyInfo(
            id = id,
            name = name,
            mobilePhone = mobilePhone,
            avatar = avatar,
            apartmentName = apartmentName,
            type = type,
            smarthomeZonePermissionList = smarthomeZonePermissionList,
        )
    }
} catch (e:Exception) {
    e.printStackTrace()
    null
}

/**
 * Parses the text as an Int. For example, "1" gives User and "2" gives null, while "abc" makes
 * toInt throw, which the catch also turns into null. It mirrors encodeGHFamilyType's 0 and 1.
 */
fun JsonUtil.Companion.decodeGHFamilyType(
    id:String?
):GHFamilyType? = try {
    id?.toInt()?.let {
        when(it) {
            0 -> GHFamilyType.Admin
            1 -> GHFamilyType.User
            else -> null
        }
    }
} catch(e:Exception) {
    null
}

fun JsonUtil.Companion.decodeGHUpdateFamilyP(
    text:String?
):GHUpdateFamilyP? = try {
    if(StringUtil.isEmpty(text)) null else {
        val obj = JSONObject(text)
        // A missing list gives a GHUpdateFamilyP whose field is null, not a null result.
        val zonePermissionCreateReqList = try {
            val arr = obj.getJSONArray("zonePermissionCreateReqList")
            val result: MutableList<GHZonePermission> = mutableListOf()
            for (i in 0 until arr.length()) {
                val jsonItem = arr.get(i).toString()
                JsonUtil.decodeGHZonePermission(jsonItem)?.let(result::add)
            }
            result.toTypedArray()
        } catch (e: Exception) {
            null
        }
        GHUpdateFamilyP(
            zonePermissionCreateReqList = zonePermissionCreateReqList,
        )
    }
} catch (e:Exception) {
    e.printStackTrace()
    null
}

fun JsonUtil.Companion.decodeGHZonePermission(
    text:String?
):GHZonePermission? = try {
    if(StringUtil.isEmpty(text)) null else {
        val obj = JSONObject(text)
        val zoneId = getStringOrNull(obj, "zoneId")
        val zoneName = getStringOrNull(obj, "zoneName")
        // enable is passed to decodeGHBoolEnum as its string form, or as null when the key is
        // absent or JSON null.
        val enable = decodeGHBoolEnum(if (obj.has("enable") && !obj.isNull("enable")) obj.getString("enable") else null)
        GHZonePermission(
            zoneId = zoneId,
            zoneName = zoneName,
            enable = enable,
        )
    }
} catch (e:Exception) {
    e.printStackTrace()
    null
}

fun JsonUtil.Companion.encodeGHAddFamilyP(
    p: GHAddFamilyP?
):JSONObject  {
    // Callers must pass a non-null object, because a null argument throws instead of giving an
    // empty body.
    if (p == null) throw NullPointerException("GHAddFamilyP is null")
    val record = JSONObject()
    // Null fields are skipped rather than written as JSON null, so the server sees the key as
    // absent.
    p.name?.let { record.put("name", it) }
    p.mobilePhone?.let { record.put("mobilePhone", it) }
    p.userApartmentId?.let { record.put("userApartmentId", it) }
    // The list is encoded item by item with encodeGHZonePermission, so every item is also written
    // with its null fields left out.
    p.zonePermissionCreateReqList?.let { record.put("zonePermissionCreateReqList", JsonUtil.toJsonArray(it) { JsonUtil.encodeGHZonePermission(it) }) }
    return record
}

fun JsonUtil.Companion.encodeGHFamilyInfo(
    info:GHFamilyInfo?
):JSONObject  {
    if (info == null) throw NullPointerException("GHFamilyInfo is null")
    val record = JSONObject()
    info.id?.let { record.put("id", it) }
    info.name?.let { record.put("name", it) }
    info.mobilePhone?.let { record.put("mobilePhone", it) }
    info.avatar?.let { record.put("avatar", it) }
    info.apartmentName?.let { record.put("apartmentName", it) }
    // The type is written as the number 0 or 1, which decodeGHFamilyInfo reads back through
    // getString and decodeGHFamilyType.
    info.type?.let { record.put("type", JsonUtil.encodeGHFamilyType(it)) }
    info.smarthomeZonePermissionList?.let { record.put("smarthomeZonePermissionList", JsonUtil.toJsonArray(it) { JsonUtil.encodeGHZonePermission(it) }) }
    return record
}

/**
 * The inverse of decodeGHFamilyType: Admin gives 0 and User gives 1. A null value returns null.
 */
fun JsonUtil.Companion.encodeGHFamilyType(
    value:GHFamilyType?
):Int? = when(value) {
    GHFamilyType.Admin -> 0
    GHFamilyType.User -> 1
    else -> null
}

fun JsonUtil.Companion.encodeGHUpdateFamilyP(
    p: GHUpdateFamilyP?
):JSONObject  {
    if (p == null) throw NullPointerException("GHUpdateFamilyP is null")
    val record = JSONObject()
    // Only the permission list is encoded, since the userId travels in the path.
    p.zonePermissionCreateReqList?.let { record.put("zonePermissionCreateReqList", JsonUtil.toJsonArray(it) { JsonUtil.encodeGHZonePermission(it) }) }
    return record
}

fun JsonUtil.Companion.encodeGHZonePermission(
    permission: GHZonePermission?
):JSONObject  {
    if (permission == null) throw NullPointerException("GHZonePermission is null")
    val record = JSONObject()
    permission.zoneId?.let { record.put("zoneId", it) }
    permission.zoneName?.let { record.put("zoneName", it) }
    // enable is written in whatever form encodeGHBoolEnum returns, and decodeGHZonePermission
    // reads it back as a string.
    permission.enable?.let { record.put("enable", JsonUtil.encodeGHBoolEnum(it)) }
    return record
}
