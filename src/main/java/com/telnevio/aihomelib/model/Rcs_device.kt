/*
 * Converts IR-code cloud and product data between JSON text and the model classes, and builds the
 * RCS requests. Enum codecs turn a constant into a number from its ordinal and back. Decoders read
 * a JSONObject and pass each nested object or array on as text to its own decoder, so a nested
 * part that fails gives a null field or a dropped element, not a failed parent. Encoders write
 * only non-null fields and nest through the matching encoder. The RCSApi extensions put non-null
 * arguments into a JSONObject and call createObservable with ServerType.RCS, GET and a mapper for
 * the reply.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.RCSApi
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2
import unnamed.ValuePair

/**
 * STB is 1, TV 2, BOX 3, DVD 4, AC 5, Pro 6, PA 7, FAN 8, SLR 9, Light 10, AirClean 11 and
 * WaterHeat 12: the place in GHRcsDeviceTypeId counted from 1, the IR-code cloud's deviceTypeId.
 */
fun JsonUtil.Companion.encodeGHRcsDeviceTypeId(type: GHRcsDeviceTypeId?): Int? = type?.let { it.ordinal + 1 }

/**
 * Non-numeric text makes toInt throw, which is caught and gives null. getOrNull(it - 1) gives null
 * outside 1 to the constant count: "5" gives index 4, "0" gives index -1, which is null. The codes
 * follow the enum's declaration order, so reordering its constants changes what is sent and read.
 */
fun JsonUtil.Companion.decodeGHRcsDeviceTypeId(type: String?): GHRcsDeviceTypeId? {
    return try {
        type?.toInt()?.let { GHRcsDeviceTypeId.values().getOrNull(it - 1) }
    } catch (e: Exception) {
        null
    }
}

/**
 * Read is 1, Write 2 and RW 3 (read and write bits).
 */
fun JsonUtil.Companion.encodeGHAccessMode(mode: GHAccessMode?): Int? = mode?.let { it.ordinal + 1 }

/**
 * Uses the same one-based scheme as the device type: "3" gives index 2 and "4" gives null.
 * Non-numeric text gives null.
 */
fun JsonUtil.Companion.decodeGHAccessMode(mode: String?): GHAccessMode? {
    return try {
        mode?.toInt()?.let { GHAccessMode.values().getOrNull(it - 1) }
    } catch (e: Exception) {
        null
    }
}

/**
 * Parent is 0, Child 1 and Third 2.
 */
fun JsonUtil.Companion.encodeGHProductType(type: GHProductType?): Int? = type?.ordinal

/**
 * Zero-based, unlike the two codecs above: "0" gives the first constant, while "-1" and "3" give
 * null.
 */
fun JsonUtil.Companion.decodeGHProductType(type: String?): GHProductType? {
    return try {
        type?.toInt()?.let { GHProductType.values().getOrNull(it) }
    } catch (e: Exception) {
        null
    }
}

/**
 * Elements that fail to decode are left out; text that is not a JSON array gives null.
 */
private inline fun <reified T> decodeArray(json: String?, decode: (String) -> T?): Array<T>? {
    // The empty check sits before the try, so empty input returns null without reaching the catch.
    if (StringUtil2.isEmpty(json)) return null
    return try {
        // JSON nulls are skipped. Every other element is turned into text with toString, which
        // gives JSON text for an object and the plain value for a string or number, and is then
        // handed to decode. A null from decode drops that element, so the array can come out
        // shorter. Text that is not a JSON array is caught and gives null. The reified T is what
        // lets toTypedArray build an Array<T>.
        val array = JSONArray(json)
        (0 until array.length()).mapNotNull { if (array.isNull(it)) null else decode(array.get(it).toString()) }.toTypedArray()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The identity decode never returns null, so only JSON nulls are dropped. Numbers come back as
 * text: [1,null,2] gives ["1","2"].
 */
private fun decodeStringArray(json: String?): Array<String>? = decodeArray(json) { it }

fun JsonUtil.Companion.encodeGHDescMessage(desc: GHDescMessage?): JSONObject {
    // Every encoder here requires a non-null argument. The nested encoders are called only from
    // ?.let blocks, so this check fires only when the top-level call passes null.
    if (desc == null) throw NullPointerException("GHDescMessage is null")
    val json = JSONObject()
    // A null message leaves the key out, so encoding a GHDescMessage with no text gives {}.
    desc.defaultMessage?.let { json.put("defaultMessage", it) }
    return json
}

fun JsonUtil.Companion.decodeGHDescMessage(json: String?): GHDescMessage? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        // The whole object comes down to this one key, and any parse error is caught and gives
        // null.
        GHDescMessage(getStringOrNull(JSONObject(json), "defaultMessage"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Same shape as the GHDescMessage codec but for GHDescriptionItem, which property type options
 * use.
 */
fun JsonUtil.Companion.encodeGHDescriptionItem(desc: GHDescriptionItem?): JSONObject {
    if (desc == null) throw NullPointerException("GHDescriptionItem is null")
    val json = JSONObject()
    desc.defaultMessage?.let { json.put("defaultMessage", it) }
    return json
}

/**
 * Text that is not a JSON object is caught here and gives null; the caller in
 * decodeGHPropertyTypeOption then gets an option with a null desc.
 */
fun JsonUtil.Companion.decodeGHDescriptionItem(json: String?): GHDescriptionItem? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        GHDescriptionItem(getStringOrNull(JSONObject(json), "defaultMessage"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHPropertyTypeOption(option: GHPropertyTypeOption?): JSONObject {
    if (option == null) throw NullPointerException("GHPropertyTypeOption is null")
    val json = JSONObject()
    // value is written as it is stored, and desc is nested as an object through
    // encodeGHDescriptionItem.
    option.value?.let { json.put("value", it) }
    option.desc?.let { json.put("desc", encodeGHDescriptionItem(it)) }
    return json
}

fun JsonUtil.Companion.decodeGHPropertyTypeOption(json: String?): GHPropertyTypeOption? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // desc is read as text and parsed again by decodeGHDescriptionItem, which catches its own
        // errors, so a bad desc still gives an option, just with a null desc.
        GHPropertyTypeOption(getStringOrNull(js, "value"), decodeGHDescriptionItem(getStringOrNull(js, "desc")))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * range is not carried: GHControlTypeRange has no fields.
 */
fun JsonUtil.Companion.encodeGHPropertyType(type: GHPropertyType?): JSONObject {
    if (type == null) throw NullPointerException("GHPropertyType is null")
    val json = JSONObject()
    // type and editMode are written as the numbers stored on the object, with no enum mapping.
    type.type?.let { json.put("type", it) }
    type.editMode?.let { json.put("editMode", it) }
    type.defaultValue?.let { json.put("defaultValue", it) }
    // Each option becomes a nested object through encodeGHPropertyTypeOption, in the same order as
    // the array.
    type.options?.let { options -> json.put("options", toJsonArray(options) { encodeGHPropertyTypeOption(it) }) }
    return json
}

fun JsonUtil.Companion.decodeGHPropertyType(json: String?): GHPropertyType? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // Arguments follow GHPropertyType's constructor order. Options go through decodeArray, so
        // an option that fails to decode is dropped and the rest are kept.
        GHPropertyType(
            getIntOrNull(js, "type"),
            getIntOrNull(js, "editMode"),
            getStringOrNull(js, "defaultValue"),
            decodeArray(getStringOrNull(js, "options")) { decodeGHPropertyTypeOption(it) }
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.encodeGHProperty(property: GHProperty?): JSONObject {
    if (property == null) throw NullPointerException("GHProperty is null")
    val json = JSONObject()
    // accessMode is written as its one-based code, so a GHAccessMode at index 2 goes out as 3.
    // desc and type nest as objects.
    property.identifier?.let { json.put("identifier", it) }
    property.desc?.let { json.put("desc", encodeGHDescMessage(it)) }
    property.type?.let { json.put("type", encodeGHPropertyType(it)) }
    property.accessMode?.let { json.put("accessMode", encodeGHAccessMode(it)) }
    return json
}

fun JsonUtil.Companion.decodeGHProperty(json: String?): GHProperty? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // Each nested field is decoded on its own, so a failure in desc, type or accessMode nulls
        // only that field, not the whole property.
        GHProperty(
            getStringOrNull(js, "identifier"),
            decodeGHDescMessage(getStringOrNull(js, "desc")),
            decodeGHPropertyType(getStringOrNull(js, "type")),
            decodeGHAccessMode(getStringOrNull(js, "accessMode"))
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Carries the same three fields as GHPropertyType but no options.
 */
fun JsonUtil.Companion.encodeGHConfigurationItemType(type: GHConfigurationItemType?): JSONObject {
    if (type == null) throw NullPointerException("GHConfigurationItemType is null")
    val json = JSONObject()
    type.type?.let { json.put("type", it) }
    type.editMode?.let { json.put("editMode", it) }
    type.defaultValue?.let { json.put("defaultValue", it) }
    return json
}

/**
 * type and editMode are read as Int and defaultValue as text, in constructor order.
 */
fun JsonUtil.Companion.decodeGHConfigurationItemType(json: String?): GHConfigurationItemType? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        GHConfigurationItemType(getIntOrNull(js, "type"), getIntOrNull(js, "editMode"), getStringOrNull(js, "defaultValue"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The item's type nests through encodeGHConfigurationItemType rather than the property type
 * encoder.
 */
fun JsonUtil.Companion.encodeGHConfigurationItem(item: GHConfigurationItem?): JSONObject {
    if (item == null) throw NullPointerException("GHConfigurationItem is null")
    val json = JSONObject()
    item.identifier?.let { json.put("identifier", it) }
    item.desc?.let { json.put("desc", encodeGHDescMessage(it)) }
    item.type?.let { json.put("type", encodeGHConfigurationItemType(it)) }
    return json
}

/**
 * Mirrors encodeGHConfigurationItem, with each nested decoder catching its own errors.
 */
fun JsonUtil.Companion.decodeGHConfigurationItem(json: String?): GHConfigurationItem? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        GHConfigurationItem(
            getStringOrNull(js, "identifier"),
            decodeGHDescMessage(getStringOrNull(js, "desc")),
            decodeGHConfigurationItemType(getStringOrNull(js, "type"))
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * A product's service (model.GHService, not the Android service).
 */
fun JsonUtil.Companion.encodeGHProductService(service: GHService?): JSONObject {
    // parameters becomes an array of configuration item objects, in the same order as the array.
    if (service == null) throw NullPointerException("GHService is null")
    val json = JSONObject()
    service.identifier?.let { json.put("identifier", it) }
    service.desc?.let { json.put("desc", encodeGHDescMessage(it)) }
    service.parameters?.let { p -> json.put("parameters", toJsonArray(p) { encodeGHConfigurationItem(it) }) }
    return json
}

fun JsonUtil.Companion.decodeGHProductService(json: String?): GHService? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // Parameters that fail to decode are left out of the array rather than failing the
        // service.
        GHService(
            getStringOrNull(js, "identifier"),
            decodeGHDescMessage(getStringOrNull(js, "desc")),
            decodeArray(getStringOrNull(js, "parameters")) { decodeGHConfigurationItem(it) }
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * "protocol" carries protocol_.
 */
fun JsonUtil.Companion.encodeGHProduct(product: GHProduct?): JSONObject {
    if (product == null) throw NullPointerException("GHProduct is null")
    val json = JSONObject()
    // Inside with(product) the bare names are product's fields, while json is the object built
    // above.
    with(product) {
        name?.let { json.put("name", it) }
        productId?.let { json.put("productId", it) }
        diver?.let { json.put("diver", it) }
        protocol_?.let { json.put("protocol", it) }
        // The product type goes out as its zero-based ordinal, so the first constant is 0.
        type?.let { json.put("type", encodeGHProductType(it)) }
        // String arrays are copied element by element with an identity mapping.
        children?.let { a -> json.put("children", toJsonArray(a) { it }) }
        childrenCount?.let { json.put("childrenCount", it) }
        userVisible?.let { json.put("userVisible", it) }
        imageTypeIds?.let { a -> json.put("imageTypeIds", toJsonArray(a) { it }) }
        deviceIds?.let { a -> json.put("deviceIds", toJsonArray(a) { it }) }
        metadata?.let { a -> json.put("metadata", toJsonArray(a) { it }) }
        // Object arrays use their own encoders, so each element nests as a JSON object.
        configurationItems?.let { a -> json.put("configurationItems", toJsonArray(a) { encodeGHConfigurationItem(it) }) }
        properties?.let { a -> json.put("properties", toJsonArray(a) { encodeGHProperty(it) }) }
        services?.let { a -> json.put("services", toJsonArray(a) { encodeGHProductService(it) }) }
        regionIdentifiers?.let { a -> json.put("regionIdentifiers", toJsonArray(a) { it }) }
        loadedDeviceTypeIds?.let { a -> json.put("loadedDeviceTypeIds", toJsonArray(a) { it }) }
        iconDownloadUrl?.let { json.put("iconDownloadUrl", it) }
    }
    return json
}

fun JsonUtil.Companion.decodeGHProduct(json: String?): GHProduct? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // Arguments must stay in GHProduct's constructor order. protocol is read as Int, and the
        // nested arrays and objects each go through their own decoder, dropping elements that
        // fail.
        GHProduct(
            getStringOrNull(js, "name"),
            getStringOrNull(js, "productId"),
            getStringOrNull(js, "diver"),
            getIntOrNull(js, "protocol"),
            decodeGHProductType(getStringOrNull(js, "type")),
            decodeStringArray(getStringOrNull(js, "children")),
            getIntOrNull(js, "childrenCount"),
            getBooleanOrNull(js, "userVisible"),
            decodeStringArray(getStringOrNull(js, "imageTypeIds")),
            decodeStringArray(getStringOrNull(js, "deviceIds")),
            decodeStringArray(getStringOrNull(js, "metadata")),
            decodeArray(getStringOrNull(js, "configurationItems")) { decodeGHConfigurationItem(it) },
            decodeArray(getStringOrNull(js, "properties")) { decodeGHProperty(it) },
            decodeArray(getStringOrNull(js, "services")) { decodeGHProductService(it) },
            decodeStringArray(getStringOrNull(js, "regionIdentifiers")),
            decodeStringArray(getStringOrNull(js, "loadedDeviceTypeIds")),
            getStringOrNull(js, "iconDownloadUrl")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHProductResult(json: String?): GHProductResult? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        // Products that fail to decode are dropped, so the array can be shorter than the reply's
        // list. A missing products key leads to a null array.
        GHProductResult(decodeArray(getStringOrNull(JSONObject(json), "products")) { decodeGHProduct(it) })
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHProductCategory(json: String?): GHProductCategory? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // All three fields are plain text, in constructor order.
        GHProductCategory(getStringOrNull(js, "id"), getStringOrNull(js, "name"), getStringOrNull(js, "creator"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRcsProduct(json: String?): GHRcsProduct? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // deviceTypeId uses the one-based RCS type codec, while loadDeviceTypeId goes through
        // decodeGHDeviceType. Both origin fields are kept as the raw text.
        GHRcsProduct(
            decodeGHRcsDeviceTypeId(getStringOrNull(js, "deviceTypeId")),
            decodeGHDeviceType(getStringOrNull(js, "loadDeviceTypeId")),
            getStringOrNull(js, "originDeviceTypeId"),
            getStringOrNull(js, "originLoadDeviceTypeId"),
            getStringOrNull(js, "enName"),
            getStringOrNull(js, "name")
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRemoteControllerKeyExt(json: String?): GHRemoteControllerKeyExt? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // One extra tag/value pair of a controller key. Both are kept as text.
        GHRemoteControllerKeyExt(getStringOrNull(js, "tag"), getStringOrNull(js, "value"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRemoteControllerKey(json: String?): GHRemoteControllerKey? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // A key's exts go through decodeArray, dropping any ext that fails to decode.
        GHRemoteControllerKey(
            getStringOrNull(js, "id"),
            getStringOrNull(js, "pulse"),
            decodeArray(getStringOrNull(js, "exts")) { decodeGHRemoteControllerKeyExt(it) }
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRemoteController(json: String?): GHRemoteController? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // Keys nest one level down, and each key decodes its own exts in turn.
        GHRemoteController(
            getStringOrNull(js, "remark"),
            getStringOrNull(js, "remoteControllerId"),
            getStringOrNull(js, "frequency"),
            getStringOrNull(js, "name"),
            decodeArray(getStringOrNull(js, "keys")) { decodeGHRemoteControllerKey(it) }
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHRemoteTestCode(json: String?): GHRemoteTestCode? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // deviceTypeId becomes a GHRcsDeviceTypeId through the one-based codec. remoteController
        // is decoded whole, including its keys and their exts.
        GHRemoteTestCode(
            getStringOrNull(js, "brandRemoteRelId"),
            decodeGHRcsDeviceTypeId(getStringOrNull(js, "deviceTypeId")),
            getStringOrNull(js, "brandId"),
            getStringOrNull(js, "spRemoteRelId"),
            getStringOrNull(js, "regionId"),
            getStringOrNull(js, "serviceProviderId"),
            getStringOrNull(js, "rank"),
            getStringOrNull(js, "remoteId"),
            decodeGHRemoteController(getStringOrNull(js, "remoteController"))
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun JsonUtil.Companion.decodeGHIrTemplates(json: String?): GHIrTemplates? {
    return try {
        if (StringUtil2.isEmpty(json)) {
            return null
        }
        val js = JSONObject(json)
        // Reads the keys templatedId and templatedName exactly as spelled here.
        GHIrTemplates(getStringOrNull(js, "templatedId"), getStringOrNull(js, "templatedName"))
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The IR-code cloud's catalogue of device types, one page at a time.
 */
fun RCSApi.Companion.getRcsProductTypeList(page: Int? = null, size: Int? = null): Observable<ValuePair<Array<GHRcsProduct>, GHRCSListResult>> {
    // Only non-null arguments are added, so with both null the request carries "{}". Page 2 with
    // size 20 carries page 2 and size 20.
    val p = JSONObject()
    page?.let { p.put("page", it) }
    size?.let { p.put("size", it) }
    // RcsProductTypeListDecoder maps the reply, paired with a GHRCSListResult as the return type
    // shows, and isList is set for this call.
    return instance.createObservable(ServerType.RCS, HttpMethod.GET, path = "/ir/productTypes", jsonParam = p.toString(),
        mapper = RcsProductTypeListDecoder, isList = true)
}

/**
 * The brands of one device type.
 */
fun RCSApi.Companion.getBrandList(deviceTypeId: GHRcsDeviceTypeId?): Observable<Array<GHBrand>> {
    val p = JSONObject()
    // The type is sent as its one-based code, so a null type leaves deviceTypeId out entirely.
    JsonUtil.encodeGHRcsDeviceTypeId(deviceTypeId)?.let { p.put("deviceTypeId", it) }
    return instance.createObservable(ServerType.RCS, HttpMethod.GET, path = "/ir/brands", jsonParam = p.toString(), mapper = BrandListDecoder)
}

/**
 * The remote controllers used in a city.
 */
fun RCSApi.Companion.getRemoteRcsByCity(cityName: String?): Observable<Array<GHRemoteController>> {
    val p = JSONObject()
    cityName?.let { p.put("cityName", it) }
    // If decodeArray returns null, the elvis turns it into an empty array, so the observable emits
    // an empty array rather than null.
    return instance.createObservable(ServerType.RCS, HttpMethod.GET, path = "/ir/remotes", jsonParam = p.toString(),
        mapper = { s: String -> decodeArray(s) { JsonUtil.decodeGHRemoteController(it) } ?: arrayOf() })
}

/**
 * The candidate codes to try on a device, narrowed by brand, service provider and region.
 */
fun RCSApi.Companion.getTestCodes(
    deviceTypeId: GHRcsDeviceTypeId? = null,
    brandId: String? = null,
    serviceProviderId: String? = null,
    regionId: String? = null
): Observable<Array<GHRemoteTestCode>> {
    // Each filter goes in only when non-null. The device type uses the same one-based code as
    // getBrandList, and with every argument null the request carries "{}".
    val p = JSONObject()
    JsonUtil.encodeGHRcsDeviceTypeId(deviceTypeId)?.let { p.put("deviceTypeId", it) }
    brandId?.let { p.put("brandId", it) }
    serviceProviderId?.let { p.put("serviceProviderId", it) }
    regionId?.let { p.put("regionId", it) }
    return instance.createObservable(ServerType.RCS, HttpMethod.GET, path = "/ir/testCodes", jsonParam = p.toString(), mapper = TestCodesDecoder)
}

fun RCSApi.Companion.getIrTemplates(): Observable<Array<GHIrTemplates>> {
    // Sends no parameters. Unreadable replies map to an empty array, as in getRemoteRcsByCity.
    return instance.createObservable(ServerType.RCS, HttpMethod.GET, path = "/ir/templates",
        mapper = { s: String -> decodeArray(s) { JsonUtil.decodeGHIrTemplates(it) } ?: arrayOf() })
}

fun RCSApi.Companion.getIrTemplatesDetail(templateId: String): Observable<GHIrTemplatesDetail> {
    // templateId is placed into the path as given, so "t1" gives "/ir/templates/t1". The mapper
    // returns decodeGHIrTemplatesDetail's result unchanged.
    return instance.createObservable(ServerType.RCS, HttpMethod.GET, path = "/ir/templates/%s".format(templateId),
        mapper = { s: String -> JsonUtil.decodeGHIrTemplatesDetail(s) })
}
