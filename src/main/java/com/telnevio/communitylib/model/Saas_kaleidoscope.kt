/*
 * Binds three Saas GET endpoints (activities, banners and component configs) to RxJava
 * Observables, and adds JSON encoders and decoders for their request and response models as
 * extensions on JsonUtil.Companion. A public WebApi.Companion call packs its optional arguments
 * into a parameter object. A private helper then encodes that object into a JSON string and passes
 * it, with a path and a mapper, to requestData on WebApi.requireInstance(). Each mapper turns the
 * string it receives into models through the decoders below. Encoders throw on a null model and
 * leave out null fields, while decoders return null instead of throwing, and list decoders drop
 * any element that fails to decode.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.util.Objects
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil
import unnamed.ValuePair

/**
 * Builds the activities request and maps the reply into an array of CHActivity, paired by
 * requestData with a GHSaasListResult.
 */
private fun _getActivities(
    webApi: WebApi.Companion,
    parameter: CHGetActivitiesP
): Observable<ValuePair<Array<CHActivity>, GHSaasListResult>> {
    // All three helpers use ServerType.Saas and GET, and differ only in path, encoder and mapper;
    // the encoded parameters go in as the json argument.
    val serverType = ServerType.Saas
    val method = HttpMethod.GET
    val urlPath = "/users/activities"
    val httpBody = JsonUtil.encodeCHGetActivitiesP(parameter).toString()

    // WebApi.requireInstance() is called as soon as this function runs, not when the Observable is
    // subscribed.
    return WebApi.requireInstance().requestData(
        serverType,
        method,
        path = urlPath,
        json = httpBody,
        mapper = { subStr: String ->
            try {
                // Each element is turned back into text and decoded one by one, and failed
                // elements are dropped; for example, [{"id":"a"},7,{"id":"b"}] yields two
                // activities, because JSONObject("7") throws and decodeCHActivity returns null.
                JSONArray(subStr).let { a ->
                    Array(a.length()) { index ->
                        JsonUtil.decodeCHActivity(a[index].toString())
                    }.filterNotNull().toTypedArray()
                }
            } catch (e: Exception) {
                // If the text is not a JSON array, the error is logged and an empty array is
                // returned, so this mapper never passes the failure to subscribers.
                e.printStackTrace()
                arrayOf<CHActivity>()
            }
        },
        isList = true
    )
}

/**
 * Builds the banners request for one appPage and decodes the reply as a CHGetBannersList.
 */
private fun _getBanners(
    webApi: WebApi.Companion,
    parameter: CHGetBannersP
): Observable<CHGetBannersList> {
    val serverType = ServerType.Saas
    val method = HttpMethod.GET
    val urlPath = "/users/app/banner/datas"
    val httpBody = JsonUtil.encodeCHGetBannersP(parameter).toString()

    // No isList flag is passed here, and the decoder reference is the mapper, so unreadable reply
    // text becomes null from decodeCHGetBannersList rather than an exception.
    return WebApi.requireInstance().requestData(
        serverType,
        method,
        path = urlPath,
        json = httpBody,
        mapper = JsonUtil::decodeCHGetBannersList
    )
}

/**
 * Same shape as _getBanners, but with the component-config path, encoder and decoder.
 */
private fun _getComponentConfigs(
    webApi: WebApi.Companion,
    parameter: CHGetComponentConfigsP
): Observable<CHGetComponentConfigsList> {
    val serverType = ServerType.Saas
    val method = HttpMethod.GET
    val urlPath = "/users/app/componentConfigs"
    val httpBody = JsonUtil.encodeCHGetComponentConfigsP(parameter).toString()
    return WebApi.requireInstance().requestData(
        serverType,
        method,
        path = urlPath,
        json = httpBody,
        mapper = JsonUtil::decodeCHGetComponentConfigsList
    )
}

/**
 * Encoders build a fresh JSONObject whose keys match the ones the matching decoder reads.
 */
fun JsonUtil.Companion.encodeCHActivity(parameter: CHActivity?): JSONObject {
    // Throws NullPointerException with this message for a null model, so the !! on the next access
    // never meets null.
    Objects.requireNonNull(parameter, "CHActivity is null")

    val obj = JSONObject()
    val arg01 = parameter!!.id
    val arg02 = parameter.code
    val arg03 = parameter.title
    val arg04 = parameter.brief
    val arg05 = parameter.content
    val arg06 = parameter.contentUrl
    val arg07 = parameter.pictureUrl
    val arg08 = parameter.pictureKey
    val arg09 = parameter.startTime
    val arg10 = parameter.endTime
    val arg11 = parameter.status
    // A key is written only when its field is non-null, so a CHActivity with only id and status
    // set encodes to an object with exactly those two keys.
    arg01?.let { obj.put("id", it) }
    arg02?.let { obj.put("code", it) }
    arg03?.let { obj.put("title", it) }
    arg04?.let { obj.put("brief", it) }
    arg05?.let { obj.put("content", it) }
    arg06?.let { obj.put("contentUrl", it) }
    arg07?.let { obj.put("pictureUrl", it) }
    arg08?.let { obj.put("pictureKey", it) }
    arg09?.let { obj.put("startTime", it) }
    arg10?.let { obj.put("endTime", it) }
    arg11?.let { obj.put("status", it) }

    return obj
}

/**
 * linkType, source and publishStatus are put as whatever type the model holds, while
 * decodeCHBanner reads them back with getIntOrNull.
 */
fun JsonUtil.Companion.encodeCHBanner(parameter: CHBanner?): JSONObject {
    Objects.requireNonNull(parameter, "CHBanner is null")

    val obj = JSONObject()
    val arg01 = parameter!!.id
    val arg02 = parameter.type
    val arg03 = parameter.pictureUrl
    val arg04 = parameter.content
    val arg05 = parameter.title
    val arg06 = parameter.linkUrl
    val arg07 = parameter.linkType
    val arg08 = parameter.appletOriginalId
    val arg09 = parameter.appletAppId
    val arg10 = parameter.source
    val arg11 = parameter.publishStatus
    arg01?.let { obj.put("id", it) }
    arg02?.let { obj.put("type", it) }
    arg03?.let { obj.put("pictureUrl", it) }
    arg04?.let { obj.put("content", it) }
    arg05?.let { obj.put("title", it) }
    arg06?.let { obj.put("linkUrl", it) }
    arg07?.let { obj.put("linkType", it) }
    arg08?.let { obj.put("appletOriginalId", it) }
    arg09?.let { obj.put("appletAppId", it) }
    arg10?.let { obj.put("source", it) }
    arg11?.let { obj.put("publishStatus", it) }

    return obj
}

/**
 * Encodes a component tree, and nested components go into a "details" array.
 */
fun JsonUtil.Companion.encodeCHComponent(parameter: CHComponent?): JSONObject {
    Objects.requireNonNull(parameter, "CHComponent is null")

    val obj = JSONObject()
    val arg01 = parameter!!.id
    val arg02 = parameter.sort
    val arg03 = parameter.componentCode
    val arg04 = parameter.enable
    val arg05 = parameter.details
    val arg06 = parameter.createdTime
    val arg07 = parameter.lastModificationTime
    arg01?.let { obj.put("id", it) }
    arg02?.let { obj.put("sort", it) }
    arg03?.let { obj.put("componentCode", it) }
    arg04?.let { obj.put("enable", it) }
    // Recursion follows the details nesting, so a component with two levels of children calls this
    // function once per node in the tree.
    arg05?.let { obj.put("details", toJsonArray(it) { subModel -> JsonUtil.encodeCHComponent(subModel) }) }
    arg06?.let { obj.put("createdTime", it) }
    arg07?.let { obj.put("lastModificationTime", it) }

    return obj
}

/**
 * The keys written here form the request body for /users/activities; with every field null, the
 * result is an empty object.
 */
fun JsonUtil.Companion.encodeCHGetActivitiesP(parameter: CHGetActivitiesP?): JSONObject {
    Objects.requireNonNull(parameter, "CHGetActivitiesP is null")

    val obj = JSONObject()
    val arg01 = parameter!!.title
    val arg02 = parameter.status
    val arg03 = parameter.isOwner
    val arg04 = parameter.page
    val arg05 = parameter.size
    arg01?.let { obj.put("title", it) }
    arg02?.let { obj.put("status", it) }
    arg03?.let { obj.put("isOwner", it) }
    arg04?.let { obj.put("page", it) }
    arg05?.let { obj.put("size", it) }

    return obj
}

fun JsonUtil.Companion.encodeCHGetBannersList(parameter: CHGetBannersList?): JSONObject {
    Objects.requireNonNull(parameter, "CHGetBannersList is null")

    val obj = JSONObject()
    val arg01 = parameter!!.list
    // Each banner in the list is encoded through encodeCHBanner; a null list leaves the "list" key
    // out entirely.
    arg01?.let { obj.put("list", toJsonArray(it) { subModel -> JsonUtil.encodeCHBanner(subModel) }) }

    return obj
}

fun JsonUtil.Companion.encodeCHGetBannersP(parameter: CHGetBannersP?): JSONObject {
    Objects.requireNonNull(parameter, "CHGetBannersP is null")

    val obj = JSONObject()
    val arg01 = parameter!!.appPage
    arg01?.let { obj.put("appPage", it) }

    return obj
}

fun JsonUtil.Companion.encodeCHGetComponentConfigsList(parameter: CHGetComponentConfigsList?): JSONObject {
    Objects.requireNonNull(parameter, "CHGetComponentConfigsList is null")

    val obj = JSONObject()
    val arg01 = parameter!!.list
    arg01?.let { obj.put("list", toJsonArray(it) { subModel -> JsonUtil.encodeCHComponent(subModel) }) }

    return obj
}

fun JsonUtil.Companion.encodeCHGetComponentConfigsP(parameter: CHGetComponentConfigsP?): JSONObject {
    Objects.requireNonNull(parameter, "CHGetComponentConfigsP is null")

    val obj = JSONObject()
    val arg01 = parameter!!.appPage
    arg01?.let { obj.put("appPage", it) }

    return obj
}

/**
 * Every decoder follows the same contract: blank input gives null, malformed input is logged and
 * gives null, and no exception escapes.
 */
fun JsonUtil.Companion.decodeCHActivity(subStr: String?): CHActivity? {
    var value: CHActivity?

    try {
        value = if (StringUtil.isBlank(subStr)) {
            null
        } else {
            // JSONObject throws JSONException for text that is not an object, such as "[1]"; the
            // catch below turns that into null.
            JSONObject(subStr).let { obj ->
                CHActivity(
                    getStringOrNull(obj, "id"),
                    getStringOrNull(obj, "code"),
                    getStringOrNull(obj, "title"),
                    getStringOrNull(obj, "brief"),
                    getStringOrNull(obj, "content"),
                    getStringOrNull(obj, "contentUrl"),
                    getStringOrNull(obj, "pictureUrl"),
                    getStringOrNull(obj, "pictureKey"),
                    getLongOrNull(obj, "startTime"),
                    getLongOrNull(obj, "endTime"),
                    getStringOrNull(obj, "status")
                )
            }
        }
    } catch (e: Exception) {
        // Swallowing the error here is what lets the list mappers filter out bad elements instead
        // of failing the whole list.
        e.printStackTrace()
        value = null
    }

    return value
}

fun JsonUtil.Companion.decodeCHBanner(subStr: String?): CHBanner? {
    var value: CHBanner?

    try {
        value = if (StringUtil.isBlank(subStr)) {
            null
        } else {
            JSONObject(subStr).let { obj ->
                CHBanner(
                    getStringOrNull(obj, "id"),
                    getStringOrNull(obj, "type"),
                    getStringOrNull(obj, "pictureUrl"),
                    getStringOrNull(obj, "content"),
                    getStringOrNull(obj, "title"),
                    getStringOrNull(obj, "linkUrl"),
                    getIntOrNull(obj, "linkType"),
                    getStringOrNull(obj, "appletOriginalId"),
                    getStringOrNull(obj, "appletAppId"),
                    getIntOrNull(obj, "source"),
                    getIntOrNull(obj, "publishStatus")
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        value = null
    }

    return value
}

/**
 * Decodes a component and its nested "details" children by calling itself recursively.
 */
fun JsonUtil.Companion.decodeCHComponent(subStr: String?): CHComponent? {
    var value: CHComponent?

    try {
        value = if (StringUtil.isBlank(subStr)) {
            null
        } else {
            JSONObject(subStr).let { obj ->
                CHComponent(
                    getStringOrNull(obj, "id"),
                    getIntOrNull(obj, "sort"),
                    getStringOrNull(obj, "componentCode"),
                    getBooleanOrNull(obj, "enable"),
                    obj.let {
                        // This inner try keeps a bad "details" entry from discarding the whole
                        // component: the other fields still decode.
                        try {
                            // getJSONArray throws when "details" is missing or is not an array; an
                            // empty array gives an empty result, not null.
                            it.getJSONArray("details").let { a ->
                                Array(a.length()) { index ->
                                    decodeCHComponent(a[index].toString())
                                }.filterNotNull().toTypedArray()
                            }
                        } catch (e: Exception) {
                            // A missing or non-array "details" gives null here, which is different
                            // from an empty array.
                            null
                        }
                    },
                    getLongOrNull(obj, "createdTime"),
                    getLongOrNull(obj, "lastModificationTime")
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        value = null
    }

    return value
}

fun JsonUtil.Companion.decodeCHGetActivitiesP(subStr: String?): CHGetActivitiesP? {
    var value: CHGetActivitiesP?

    try {
        value = if (StringUtil.isBlank(subStr)) {
            null
        } else {
            // status is read as an Int, though the encoder writes whatever type the model's status
            // holds.
            JSONObject(subStr).let { obj ->
                CHGetActivitiesP(
                    getStringOrNull(obj, "title"),
                    getIntOrNull(obj, "status"),
                    getBooleanOrNull(obj, "isOwner"),
                    getIntOrNull(obj, "page"),
                    getIntOrNull(obj, "size")
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        value = null
    }

    return value
}

fun JsonUtil.Companion.decodeCHGetBannersList(subStr: String?): CHGetBannersList? {
    var value: CHGetBannersList?

    try {
        value = if (StringUtil.isBlank(subStr)) {
            null
        } else {
            JSONObject(subStr).let { obj ->
                CHGetBannersList(
                    obj.let {
                        try {
                            // Banners that fail to decode are dropped, so the result can be
                            // shorter than the JSON array.
                            it.getJSONArray("list").let { a ->
                                Array(a.length()) { index ->
                                    decodeCHBanner(a[index].toString())
                                }.filterNotNull().toTypedArray()
                            }
                        } catch (e: Exception) {
                            // A missing or non-array "list" gives null for the list, but the
                            // wrapper object is still built.
                            null
                        }
                    }
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        value = null
    }

    return value
}

fun JsonUtil.Companion.decodeCHGetBannersP(subStr: String?): CHGetBannersP? {
    var value: CHGetBannersP?

    try {
        value = if (StringUtil.isBlank(subStr)) {
            null
        } else {
            JSONObject(subStr).let { obj ->
                CHGetBannersP(
                    getStringOrNull(obj, "appPage")
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        value = null
    }

    return value
}

fun JsonUtil.Companion.decodeCHGetComponentConfigsList(subStr: String?): CHGetComponentConfigsList? {
    var value: CHGetComponentConfigsList?

    try {
        value = if (StringUtil.isBlank(subStr)) {
            null
        } else {
            JSONObject(subStr).let { obj ->
                CHGetComponentConfigsList(
                    obj.let {
                        try {
                            // Each entry goes through decodeCHComponent, so nested details are
                            // decoded at every level.
                            it.getJSONArray("list").let { a ->
                                Array(a.length()) { index ->
                                    decodeCHComponent(a[index].toString())
                                }.filterNotNull().toTypedArray()
                            }
                        } catch (e: Exception) {
                            null
                        }
                    }
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        value = null
    }

    return value
}

fun JsonUtil.Companion.decodeCHGetComponentConfigsP(subStr: String?): CHGetComponentConfigsP? {
    var value: CHGetComponentConfigsP?

    try {
        value = if (StringUtil.isBlank(subStr)) {
            null
        } else {
            JSONObject(subStr).let { obj ->
                CHGetComponentConfigsP(
                    getStringOrNull(obj, "appPage")
                )
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        value = null
    }

    return value
}

/**
 * Every argument defaults to null, and null arguments are left out of the encoded request, so
 * calling with no arguments sends no filters.
 */
fun WebApi.Companion.getActivities(
    title: String? = null,
    status: Int? = null,
    isOwner: Boolean? = null,
    page: Int? = null,
    size: Int? = null
): Observable<ValuePair<Array<CHActivity>, GHSaasListResult>> {
    return _getActivities(WebApi, CHGetActivitiesP(title, status, isOwner, page, size))
}

/**
 * A null appPage is left out of the request body.
 */
fun WebApi.Companion.getBanners(
    appPage: String? = null
): Observable<CHGetBannersList> {
    return _getBanners(WebApi, CHGetBannersP(appPage))
}

/**
 * Like getBanners, this wraps appPage in a parameter object before the shared request path.
 */
fun WebApi.Companion.getComponentConfigs(
    appPage: String? = null
): Observable<CHGetComponentConfigsList> {
    return _getComponentConfigs(WebApi, CHGetComponentConfigsP(appPage))
}
