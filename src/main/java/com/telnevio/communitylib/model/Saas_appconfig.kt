/*
 * Provides the Saas calls for community configs and community functions on WebApi.Companion, plus
 * the JSON decoders and encoders for their models on JsonUtil.Companion. Each public wrapper packs
 * its arguments into a parameter object and passes it to a private underscore function. That
 * function encodes the object to a JSON string, picks the server, HTTP method and path, and hands
 * a mapper lambda to requestData, or calls request for the PUT. The mappers turn the response text
 * into models through the decoders here, which catch parse exceptions and return null. The
 * encoders write only non-null properties, so an absent value is left out of the JSON rather than
 * written as null.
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
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2
import unnamed.ValuePair

/**
 * GETs /users/communities/configs on the Saas server with the encoded parameters and emits the
 * decoded configs paired with a GHSaasListResult.
 */
private fun WebApi.Companion._getCommunityConfigs(
  p: CHGetCommunityConfigsP,
): Observable<ValuePair<Array<CHCommunityConfig>, GHSaasListResult>> {
  val server = ServerType.Saas
  val method = HttpMethod.GET
  val url = "/users/communities/configs"
  val request = JsonUtil.encodeCHGetCommunityConfigsP(p).toString()
  // The mapper expects the response text to be a JSON array; text that is not an array makes
  // JSONArray throw, which is caught and turned into an empty array, so a malformed body reaches
  // the subscriber looking the same as an empty list.
  val response: (subStr: String) -> Array<CHCommunityConfig> = { subStr ->
    try {
      val array = JSONArray(subStr)
      (0 until array.length()).mapNotNull {
        // Each element is turned back into text and decoded on its own; an element that is not an
        // object fails to decode to a config, returns null and is dropped by mapNotNull, so an
        // array of three elements with one bad entry yields two configs.
        JsonUtil.decodeCHCommunityConfig(array.get(it).toString())
      }.toTypedArray()
    } catch (e: Exception) {
      e.printStackTrace()
      emptyArray()
    }
  }
  // isList: the configs come together with the list result.
  return this.requireInstance().requestData(server, method, path = url, json = request,
      mapper = response, isList = true)
}

/**
 * GETs /users/functions and decodes the whole body as one object holding the category list.
 */
private fun WebApi.Companion._getCommunityFunctionList(
  p: CHGetCommunityFunctionListP,
): Observable<CHGetCommunityFunctionListQ> {
  val server = ServerType.Saas
  val method = HttpMethod.GET
  val url = "/users/functions"
  val request = JsonUtil.encodeCHGetCommunityFunctionListP(p).toString()
  // Returns null when the body is blank or not a JSON object.
  val response: (subStr: String) -> CHGetCommunityFunctionListQ? = {
    JsonUtil.decodeCHGetCommunityFunctionListQ(it)
  }
  return this.requireInstance().requestData(server, method, path = url, json = request,
      mapper = response)
}

/**
 * GETs /users/functions/attentions; unlike the configs call it passes no isList, so only the
 * decoded array is emitted.
 */
private fun WebApi.Companion._getUserCommunityFunctionAttentionList(
  p: CHGetUserCommunityFunctionAttentionListP,
): Observable<Array<CHCommunityFunction>> {
  val server = ServerType.Saas
  val method = HttpMethod.GET
  val url = "/users/functions/attentions"
  val request = JsonUtil.encodeCHGetUserCommunityFunctionAttentionListP(p).toString()
  // Same per-element pattern as the configs mapper: entries that fail to decode are dropped, and a
  // body that is not an array yields an empty array instead of an error.
  val response: (subStr: String) -> Array<CHCommunityFunction> = { subStr ->
    try {
      val array = JSONArray(subStr)
      (0 until array.length()).mapNotNull {
        JsonUtil.decodeCHCommunityFunction(array.get(it).toString())
      }.toTypedArray()
    } catch (e: Exception) {
      e.printStackTrace()
      emptyArray()
    }
  }
  return this.requireInstance().requestData(server, method, path = url, json = request,
      mapper = response)
}

/**
 * PUTs to /users/functions, the same path the function-list GET uses, and goes through request
 * with no mapper, so the Observable carries only Unit.
 */
private fun WebApi.Companion._updateUserCommunityFunctionAttentionList(
  p: CHUpdateUserCommunityFunctionAttentionListP,
): Observable<Unit> {
  val server = ServerType.Saas
  val method = HttpMethod.PUT
  val url = "/users/functions"
  val request = JsonUtil.encodeCHUpdateUserCommunityFunctionAttentionListP(p).toString()
  return this.requireInstance().request(server, method, path = url,
      json = request)
}

/**
 * Builds a CHCommunityConfig from an object's text; a missing field becomes null rather than
 * failing the whole decode.
 */
fun JsonUtil.Companion.decodeCHCommunityConfig(s: String?): CHCommunityConfig? {
  try {
    // Null or blank input returns null before any JSON parsing is tried.
    if (StringUtil2.isEmpty(s)) {
      return null
    }
    val o = JSONObject(s)
    val id = getStringOrNull(o, "id")
    val communityId = getStringOrNull(o, "communityId")
    val configCode = getStringOrNull(o, "configCode")
    val name = getStringOrNull(o, "name")
    val values = getStringOrNull(o, "values")
    // isEnable is read as a raw string only when the key is present and not JSON null; otherwise
    // null is passed to decodeGHBoolEnum.
    val isEnable = decodeGHBoolEnum(
        if (o.has("isEnable") && !o.isNull("isEnable")) o.getString("isEnable") else null
    )
    // Both timestamps are read as Long values.
    val createTime = getLongOrNull(o, "createTime")
    val updateTime = getLongOrNull(o, "updateTime")
    val updateUser = getStringOrNull(o, "updateUser")
    return CHCommunityConfig(id, communityId, configCode, name, values, isEnable, createTime,
        updateTime, updateUser)
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Builds a CHCommunityFunction; the flag fields go through decodeGHBoolEnum and functionCode goes
 * through decodeCHCommunityFunctionCode.
 */
fun JsonUtil.Companion.decodeCHCommunityFunction(s: String?): CHCommunityFunction? {
  try {
    if (StringUtil2.isEmpty(s)) {
      return null
    }
    val o = JSONObject(s)
    val id = getStringOrNull(o, "id")
    // An unrecognised code such as "FUN09999" gives a null functionCode, but the rest of the
    // function is still decoded and returned.
    val functionCode = decodeCHCommunityFunctionCode(
        if (o.has("functionCode") && !o.isNull("functionCode")) o.getString("functionCode") else null
    )
    val icon = getStringOrNull(o, "icon")
    val link = getStringOrNull(o, "link")
    val linkType = getIntOrNull(o, "linkType")
    val appletOriginalId = getStringOrNull(o, "appletOriginalId")
    val appletAppId = getStringOrNull(o, "appletAppId")
    val name = getStringOrNull(o, "name")
    val desc = getStringOrNull(o, "desc")
    val sort = getIntOrNull(o, "sort")
    // Each flag uses the same has and isNull guard, so a missing key and an explicit JSON null
    // both reach decodeGHBoolEnum as null.
    val isCustom = decodeGHBoolEnum(
        if (o.has("isCustom") && !o.isNull("isCustom")) o.getString("isCustom") else null
    )
    val categoryId = getStringOrNull(o, "categoryId")
    val categoryName = getStringOrNull(o, "categoryName")
    val tag = getStringOrNull(o, "tag")
    val isAuth = decodeGHBoolEnum(
        if (o.has("isAuth") && !o.isNull("isAuth")) o.getString("isAuth") else null
    )
    val isVisitorAvailable = decodeGHBoolEnum(
        if (o.has("isVisitorAvailable") && !o.isNull("isVisitorAvailable")) o.getString("isVisitorAvailable") else null
    )
    val isIdentificationAvailable = decodeGHBoolEnum(
        if (o.has("isIdentificationAvailable") && !o.isNull("isIdentificationAvailable")) o.getString("isIdentificationAvailable") else null
    )
    // thirdWechatAppletSso is read as a plain Int, not as a bool enum like the flags around it.
    val thirdWechatAppletSso = getIntOrNull(o, "thirdWechatAppletSso")
    val isIdentificationVerify = decodeGHBoolEnum(
        if (o.has("isIdentificationVerify") && !o.isNull("isIdentificationVerify")) o.getString("isIdentificationVerify") else null
    )
    return CHCommunityFunction(id, functionCode, icon, link, linkType, appletOriginalId,
        appletAppId, name, desc, sort, isCustom, categoryId, categoryName, tag, isAuth,
        isVisitorAvailable, isIdentificationAvailable, thirdWechatAppletSso,
        isIdentificationVerify)
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Decodes a category and its nested functions; a failure inside the list leaves only functionList
 * null and keeps id, name and code.
 */
fun JsonUtil.Companion.decodeCHCommunityFunctionCategory(s: String?): CHCommunityFunctionCategory? {
  try {
    if (StringUtil2.isEmpty(s)) {
      return null
    }
    val o = JSONObject(s)
    val id = getStringOrNull(o, "id")
    val name = getStringOrNull(o, "name")
    val code = getStringOrNull(o, "code")
    // A missing or non-array "functionList" throws inside this inner try and gives null, while an
    // empty array gives an empty Array; callers can therefore tell "absent" from "empty".
    val functionList = try {
      val jsonArray = o.getJSONArray("functionList")
      val tempList = ArrayList<CHCommunityFunction>()
      for (i in 0 until jsonArray.length()) {
        val s2 = jsonArray.get(i).toString()
        // Entries that decode to null are skipped, so the result can be shorter than the JSON
        // array.
        this.decodeCHCommunityFunction(s2)?.let { tempList.add(it) }
      }
      // Copies the list into a typed Array because the model field is an Array.
      Array(tempList.size) { tempList[it] }
    } catch (e: Exception) {
      null
    }
    return CHCommunityFunctionCategory(id, name, code, functionList)
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Maps a wire string to an enum constant by exact, case-sensitive match; for example "fun01001" or
 * null falls through every branch.
 */
fun JsonUtil.Companion.decodeCHCommunityFunctionCode(s: String?): CHCommunityFunctionCode? {
  try {
    when (s) {
      "ALL" -> return CHCommunityFunctionCode.ALL
      "FUN01001" -> return CHCommunityFunctionCode.FUN01001
      "FUN01002" -> return CHCommunityFunctionCode.FUN01002
      "FUN01003" -> return CHCommunityFunctionCode.FUN01003
      "FUN01004" -> return CHCommunityFunctionCode.FUN01004
      "FUN01005" -> return CHCommunityFunctionCode.FUN01005
      "FUN01006" -> return CHCommunityFunctionCode.FUN01006
      "FUN01007" -> return CHCommunityFunctionCode.FUN01007
      "FUN01008" -> return CHCommunityFunctionCode.FUN01008
      "FUN01009" -> return CHCommunityFunctionCode.FUN01009
      "FUN01010" -> return CHCommunityFunctionCode.FUN01010
      "FUN01011" -> return CHCommunityFunctionCode.FUN01011
      "FUN01012" -> return CHCommunityFunctionCode.FUN01012
      "FUN01013" -> return CHCommunityFunctionCode.FUN01013
      "FUN01014" -> return CHCommunityFunctionCode.FUN01014
      "FUN01015" -> return CHCommunityFunctionCode.FUN01015
      "FUN01016" -> return CHCommunityFunctionCode.FUN01016
      "FUN02006" -> return CHCommunityFunctionCode.FUN02006
      "FUN02007" -> return CHCommunityFunctionCode.FUN02007
      "FUN02008" -> return CHCommunityFunctionCode.FUN02008
      "FUN02009" -> return CHCommunityFunctionCode.FUN02009
      "FUN02010" -> return CHCommunityFunctionCode.FUN02010
      "FUN02014" -> return CHCommunityFunctionCode.FUN02014
    }
  } catch (e: Exception) {
    return null
  }
  // Reached for null and for any string not listed above.
  return null
}

/**
 * Decodes one function-and-sort pair used in the attention update request.
 */
fun JsonUtil.Companion.decodeCHCommunityFunctionSort(s: String?): CHCommunityFunctionSort? {
  try {
    if (StringUtil2.isEmpty(s)) {
      return null
    }
    val o = JSONObject(s)
    val communityFunctionId = getStringOrNull(o, "communityFunctionId")
    val sort = getIntOrNull(o, "sort")
    return CHCommunityFunctionSort(communityFunctionId, sort)
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Decoder for the configs request parameters, mirroring encodeCHGetCommunityConfigsP.
 */
fun JsonUtil.Companion.decodeCHGetCommunityConfigsP(s: String?): CHGetCommunityConfigsP? {
  try {
    if (StringUtil2.isEmpty(s)) {
      return null
    }
    val o = JSONObject(s)
    val configCode = getStringOrNull(o, "configCode")
    val page = getIntOrNull(o, "page")
    val size = getIntOrNull(o, "size")
    return CHGetCommunityConfigsP(configCode, page, size)
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Decoder for the function-list request parameters; only appPage is read.
 */
fun JsonUtil.Companion.decodeCHGetCommunityFunctionListP(s: String?): CHGetCommunityFunctionListP? {
  try {
    if (StringUtil2.isEmpty(s)) {
      return null
    }
    val o = JSONObject(s)
    val appPage = getStringOrNull(o, "appPage")
    return CHGetCommunityFunctionListP(appPage)
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Decodes the function-list response; categories that fail to decode are dropped, and a missing
 * "functionCategoryList" leaves the list null.
 */
fun JsonUtil.Companion.decodeCHGetCommunityFunctionListQ(s: String?): CHGetCommunityFunctionListQ? {
  try {
    if (StringUtil2.isEmpty(s)) {
      return null
    }
    val o = JSONObject(s)
    val functionCategoryList = try {
      val jsonArray = o.getJSONArray("functionCategoryList")
      val tempList = ArrayList<CHCommunityFunctionCategory>()
      for (i in 0 until jsonArray.length()) {
        val s2 = jsonArray.get(i).toString()
        this.decodeCHCommunityFunctionCategory(s2)?.let { tempList.add(it) }
      }
      Array(tempList.size) { tempList[it] }
    } catch (e: Exception) {
      null
    }
    return CHGetCommunityFunctionListQ(functionCategoryList)
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Decodes the open-code response; expiredTime is read as a Long.
 */
fun JsonUtil.Companion.decodeCHGetOpenCodeQ(s: String?): CHGetOpenCodeQ? {
  try {
    if (StringUtil2.isEmpty(s)) {
      return null
    }
    val o = JSONObject(s)
    val openCode = getStringOrNull(o, "openCode")
    val expiredTime = getLongOrNull(o, "expiredTime")
    return CHGetOpenCodeQ(openCode, expiredTime)
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Decoder for the attention-list request parameters; only appPage is read.
 */
fun JsonUtil.Companion.decodeCHGetUserCommunityFunctionAttentionListP(
  s: String?): CHGetUserCommunityFunctionAttentionListP? {
  try {
    if (StringUtil2.isEmpty(s)) {
      return null
    }
    val o = JSONObject(s)
    val appPage = getStringOrNull(o, "appPage")
    return CHGetUserCommunityFunctionAttentionListP(appPage)
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Decodes the attention update parameters; appPage is read after the list, so a bad
 * functionInfoList does not stop appPage from being set.
 */
fun JsonUtil.Companion.decodeCHUpdateUserCommunityFunctionAttentionListP(
  s: String?): CHUpdateUserCommunityFunctionAttentionListP? {
  try {
    if (StringUtil2.isEmpty(s)) {
      return null
    }
    val o = JSONObject(s)
    val functionInfoList = try {
      val jsonArray = o.getJSONArray("functionInfoList")
      val tempList = ArrayList<CHCommunityFunctionSort>()
      for (i in 0 until jsonArray.length()) {
        val s2 = jsonArray.get(i).toString()
        this.decodeCHCommunityFunctionSort(s2)?.let { tempList.add(it) }
      }
      Array(tempList.size) { tempList[it] }
    } catch (e: Exception) {
      null
    }
    val appPage = getStringOrNull(o, "appPage")
    return CHUpdateUserCommunityFunctionAttentionListP(functionInfoList, appPage)
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Writes only the non-null properties of a config; requireNonNull throws NullPointerException with
 * the given message if a Java caller passes null.
 */
fun JsonUtil.Companion.encodeCHCommunityConfig(p: CHCommunityConfig): JSONObject {
  Objects.requireNonNull(p, "CHCommunityConfig is null")
  val o = JSONObject()
  p.id?.let {
    o.put("id", it)
  }
  p.communityId?.let {
    o.put("communityId", it)
  }
  p.configCode?.let {
    o.put("configCode", it)
  }
  p.name?.let {
    o.put("name", it)
  }
  p.values?.let {
    o.put("values", it)
  }
  p.isEnable?.let {
    // Flags are written in the encoded form from encodeGHBoolEnum, which is what decodeGHBoolEnum
    // reads back.
    o.put("isEnable", encodeGHBoolEnum(it))
  }
  p.createTime?.let {
    o.put("createTime", it.toLong())
  }
  p.updateTime?.let {
    o.put("updateTime", it.toLong())
  }
  p.updateUser?.let {
    o.put("updateUser", it)
  }
  return o
}

/**
 * Encodes every non-null property of a function under the same keys decodeCHCommunityFunction
 * reads, so an encode and decode round trip keeps the same fields.
 */
fun JsonUtil.Companion.encodeCHCommunityFunction(p: CHCommunityFunction): JSONObject {
  Objects.requireNonNull(p, "CHCommunityFunction is null")
  val o = JSONObject()
  p.id?.let {
    o.put("id", it)
  }
  p.functionCode?.let {
    // Writes the same code string that decodeCHCommunityFunctionCode accepts.
    o.put("functionCode", encodeCHCommunityFunctionCode(it))
  }
  p.icon?.let {
    o.put("icon", it)
  }
  p.link?.let {
    o.put("link", it)
  }
  p.linkType?.let {
    o.put("linkType", it.toInt())
  }
  p.appletOriginalId?.let {
    o.put("appletOriginalId", it)
  }
  p.appletAppId?.let {
    o.put("appletAppId", it)
  }
  p.name?.let {
    o.put("name", it)
  }
  p.desc?.let {
    o.put("desc", it)
  }
  p.sort?.let {
    o.put("sort", it.toInt())
  }
  p.isCustom?.let {
    o.put("isCustom", encodeGHBoolEnum(it))
  }
  p.categoryId?.let {
    o.put("categoryId", it)
  }
  p.categoryName?.let {
    o.put("categoryName", it)
  }
  p.tag?.let {
    o.put("tag", it)
  }
  p.isAuth?.let {
    o.put("isAuth", encodeGHBoolEnum(it))
  }
  p.isVisitorAvailable?.let {
    o.put("isVisitorAvailable", encodeGHBoolEnum(it))
  }
  p.isIdentificationAvailable?.let {
    o.put("isIdentificationAvailable", encodeGHBoolEnum(it))
  }
  p.thirdWechatAppletSso?.let {
    o.put("thirdWechatAppletSso", it.toInt())
  }
  p.isIdentificationVerify?.let {
    o.put("isIdentificationVerify", encodeGHBoolEnum(it))
  }
  return o
}

/**
 * Encodes a category; its nested functions are passed to encodeCHCommunityFunction through
 * toJsonArray.
 */
fun JsonUtil.Companion.encodeCHCommunityFunctionCategory(p: CHCommunityFunctionCategory): JSONObject {
  Objects.requireNonNull(p, "CHCommunityFunctionCategory is null")
  val o = JSONObject()
  p.id?.let {
    o.put("id", it)
  }
  p.name?.let {
    o.put("name", it)
  }
  p.code?.let {
    o.put("code", it)
  }
  p.functionList?.let {
    o.put("functionList", toJsonArray(it) { encodeCHCommunityFunction(it) })
  }
  return o
}

/**
 * This when has no else branch, so the compiler requires every enum constant to be listed here.
 * The decoder's when is a statement and has no such check, so a new constant must be added there
 * as well, or it decodes to null.
 */
fun JsonUtil.Companion.encodeCHCommunityFunctionCode(p: CHCommunityFunctionCode?): String? {
  if (p == null) {
    return null
  }
  return when (p) {
    CHCommunityFunctionCode.ALL -> "ALL"
    CHCommunityFunctionCode.FUN01001 -> "FUN01001"
    CHCommunityFunctionCode.FUN01002 -> "FUN01002"
    CHCommunityFunctionCode.FUN01003 -> "FUN01003"
    CHCommunityFunctionCode.FUN01004 -> "FUN01004"
    CHCommunityFunctionCode.FUN01005 -> "FUN01005"
    CHCommunityFunctionCode.FUN01006 -> "FUN01006"
    CHCommunityFunctionCode.FUN01007 -> "FUN01007"
    CHCommunityFunctionCode.FUN01008 -> "FUN01008"
    CHCommunityFunctionCode.FUN01009 -> "FUN01009"
    CHCommunityFunctionCode.FUN01010 -> "FUN01010"
    CHCommunityFunctionCode.FUN01011 -> "FUN01011"
    CHCommunityFunctionCode.FUN01012 -> "FUN01012"
    CHCommunityFunctionCode.FUN01013 -> "FUN01013"
    CHCommunityFunctionCode.FUN01014 -> "FUN01014"
    CHCommunityFunctionCode.FUN01015 -> "FUN01015"
    CHCommunityFunctionCode.FUN01016 -> "FUN01016"
    CHCommunityFunctionCode.FUN02006 -> "FUN02006"
    CHCommunityFunctionCode.FUN02007 -> "FUN02007"
    CHCommunityFunctionCode.FUN02008 -> "FUN02008"
    CHCommunityFunctionCode.FUN02009 -> "FUN02009"
    CHCommunityFunctionCode.FUN02010 -> "FUN02010"
    CHCommunityFunctionCode.FUN02014 -> "FUN02014"
  }
}

/**
 * Encodes one function-and-sort pair; both keys are left out when their value is null.
 */
fun JsonUtil.Companion.encodeCHCommunityFunctionSort(p: CHCommunityFunctionSort): JSONObject {
  Objects.requireNonNull(p, "CHCommunityFunctionSort is null")
  val o = JSONObject()
  p.communityFunctionId?.let {
    o.put("communityFunctionId", it)
  }
  p.sort?.let {
    o.put("sort", it.toInt())
  }
  return o
}

/**
 * page and size are written only when set, so the request JSON can be empty.
 */
fun JsonUtil.Companion.encodeCHGetCommunityConfigsP(p: CHGetCommunityConfigsP): JSONObject {
  Objects.requireNonNull(p, "CHGetCommunityConfigsP is null")
  val o = JSONObject()
  p.configCode?.let {
    o.put("configCode", it)
  }
  p.page?.let {
    o.put("page", it.toInt())
  }
  p.size?.let {
    o.put("size", it.toInt())
  }
  return o
}

/**
 * Encodes the function-list request; an empty object is produced when appPage is null.
 */
fun JsonUtil.Companion.encodeCHGetCommunityFunctionListP(p: CHGetCommunityFunctionListP): JSONObject {
  Objects.requireNonNull(p, "CHGetCommunityFunctionListP is null")
  val o = JSONObject()
  p.appPage?.let {
    o.put("appPage", it)
  }
  return o
}

/**
 * Encodes the function-list response, with each category passed to
 * encodeCHCommunityFunctionCategory.
 */
fun JsonUtil.Companion.encodeCHGetCommunityFunctionListQ(p: CHGetCommunityFunctionListQ): JSONObject {
  Objects.requireNonNull(p, "CHGetCommunityFunctionListQ is null")
  val o = JSONObject()
  p.functionCategoryList?.let {
    o.put("functionCategoryList", toJsonArray(it) { encodeCHCommunityFunctionCategory(it) })
  }
  return o
}

/**
 * Encodes the open-code response; expiredTime is written as a Long.
 */
fun JsonUtil.Companion.encodeCHGetOpenCodeQ(p: CHGetOpenCodeQ): JSONObject {
  Objects.requireNonNull(p, "CHGetOpenCodeQ is null")
  val o = JSONObject()
  p.openCode?.let {
    o.put("openCode", it)
  }
  p.expiredTime?.let {
    o.put("expiredTime", it.toLong())
  }
  return o
}

/**
 * Encodes the attention-list request; only appPage is written.
 */
fun JsonUtil.Companion.encodeCHGetUserCommunityFunctionAttentionListP(
  p: CHGetUserCommunityFunctionAttentionListP): JSONObject {
  Objects.requireNonNull(p, "CHGetUserCommunityFunctionAttentionListP is null")
  val o = JSONObject()
  p.appPage?.let {
    o.put("appPage", it)
  }
  return o
}

/**
 * Encodes the attention update; a null functionInfoList leaves out the key entirely rather than
 * writing an empty array.
 */
fun JsonUtil.Companion.encodeCHUpdateUserCommunityFunctionAttentionListP(
  p: CHUpdateUserCommunityFunctionAttentionListP): JSONObject {
  Objects.requireNonNull(p, "CHUpdateUserCommunityFunctionAttentionListP is null")
  val o = JSONObject()
  p.functionInfoList?.let {
    o.put("functionInfoList", toJsonArray(it) { encodeCHCommunityFunctionSort(it) })
  }
  p.appPage?.let {
    o.put("appPage", it)
  }
  return o
}

/**
 * Public entry point for configs; every argument defaults to null, and null arguments are left out
 * of the request JSON.
 */
fun WebApi.Companion.getCommunityConfigs(
  configCode: String? = null,
  page: Int? = null,
  size: Int? = null,
 ): Observable<ValuePair<Array<CHCommunityConfig>, GHSaasListResult>> {
  val p = CHGetCommunityConfigsP(configCode, page, size)
  return this._getCommunityConfigs(p)
}

/**
 * Public entry point for the function list; appPage defaults to null and is then left out of the
 * request.
 */
fun WebApi.Companion.getCommunityFunctionList(
  appPage: String? = null,
 ): Observable<CHGetCommunityFunctionListQ> {
  val p = CHGetCommunityFunctionListP(appPage)
  return this._getCommunityFunctionList(p)
}

/**
 * No request body is built, so requestData is called without a json argument.
 */
fun WebApi.Companion.getOpenCode(
 ): Observable<CHGetOpenCodeQ> {
  val server = ServerType.Saas
  val method = HttpMethod.GET
  val url = "/users/account/openCode"
  // A body that does not decode produces null here, which is handed to requestData as a null
  // result.
  val response: (subStr: String) -> CHGetOpenCodeQ? = {
    JsonUtil.decodeCHGetOpenCodeQ(it)
  }
  return this.requireInstance().requestData(server, method, path = url, mapper = response)
}

/**
 * Public entry point for the user's attention list; appPage is optional.
 */
fun WebApi.Companion.getUserCommunityFunctionAttentionList(
  appPage: String? = null,
 ): Observable<Array<CHCommunityFunction>> {
  val p = CHGetUserCommunityFunctionAttentionListP(appPage)
  return this._getUserCommunityFunctionAttentionList(p)
}

/**
 * Public entry point for saving the attention list with its sort values; both arguments default to
 * null and are left out of the body when null.
 */
fun WebApi.Companion.updateUserCommunityFunctionAttentionList(
  functionInfoList: Array<CHCommunityFunctionSort>? = null,
  appPage: String? = null,
 ): Observable<Unit> {
  val p = CHUpdateUserCommunityFunctionAttentionListP(functionInfoList, appPage)
  return this._updateUserCommunityFunctionAttentionList(p)
}
