/*
 * Converts apartment records and apartment-edit payloads between Kotlin objects and JSON, and
 * exposes the Saas apartment endpoints as Observables. The encoders write only the fields that are
 * set, and the decoders return null for empty or unparseable text. Each request helper builds its
 * path from the apartment id where one is given. The PUT helpers send the encoded edit payload as
 * the request body, and the fetch helpers pass the apartment decoder as the response mapper.
 * getApartments decodes a JSON array one element at a time and keeps only the entries that decode.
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
 * Null fields are left out instead of being written as JSON null, so decoding the result gives
 * null for those same fields.
 */
fun JsonUtil.Companion.encodeGHUserApartment(apartment: GHUserApartment): JSONObject {
    val json = JSONObject()
    apartment.id?.let { json.put("id", it) }
    apartment.apartmentName?.let { json.put("apartmentName", it) }
    apartment.gatewaySn?.let { json.put("gatewaySn", it) }
    apartment.zoneNum?.run { json.put("zoneNum", this) }
    apartment.isDefault?.run { json.put("isDefault", this) }
    // netStatus and type pass through their own encoders, and the decoder reads them back as
    // strings.
    apartment.netStatus?.run { json.put("netStatus", encodeGHBoolEnum(this)) }
    apartment.province?.let { json.put("province", it) }
    apartment.city?.let { json.put("city", it) }
    apartment.area?.let { json.put("area", it) }
    apartment.locationId?.let { json.put("locationId", it) }
    apartment.type?.let { json.put("type", encodeGHFamilyType(it)) }
    apartment.countryCode?.let { json.put("countryCode", it) }
    apartment.countryName?.let { json.put("countryName", it) }
    return json
}

/**
 * Any parse failure, such as malformed text or "[]" given to JSONObject, is caught at the bottom
 * and turned into null rather than thrown.
 */
fun JsonUtil.Companion.decodeGHUserApartment(s: String?): GHUserApartment? {
    try {
        if (StringUtil.isEmpty(s)) {
            return null
        } else {
            val json = JSONObject(s)
            // netStatus and type are decoded only when the key is present and not JSON null, which
            // matches the encoder skipping them when unset.
            return GHUserApartment(
                id = getStringOrNull(json, "id"),
                apartmentName = getStringOrNull(json, "apartmentName"),
                gatewaySn = getStringOrNull(json, "gatewaySn"),
                zoneNum = getIntOrNull(json, "zoneNum"),
                isDefault = getBooleanOrNull(json, "isDefault"),
                netStatus = if (json.has("netStatus") && !json.isNull("netStatus")) decodeGHBoolEnum(json.getString("netStatus")) else null,
                province = getStringOrNull(json, "province"),
                city = getStringOrNull(json, "city"),
                area = getStringOrNull(json, "area"),
                locationId = getStringOrNull(json, "locationId"),
                type = if (json.has("type") && !json.isNull("type")) decodeGHFamilyType(json.getString("type")) else null,
                countryCode = getStringOrNull(json, "countryCode"),
                countryName = getStringOrNull(json, "countryName"),
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Like the apartment encoder, this writes only the non-null fields among the five.
 */
fun JsonUtil.Companion.encodeGHModifyApartmentP(p: GHModifyApartmentP): JSONObject {
    val json = JSONObject()
    p.name?.let { json.put("name", it) }
    p.province?.let { json.put("province", it) }
    p.city?.let { json.put("city", it) }
    p.area?.let { json.put("area", it) }
    p.locationId?.let { json.put("locationId", it) }
    return json
}

fun JsonUtil.Companion.decodeGHModifyApartmentP(s: String?): GHModifyApartmentP? {
    try {
        if (StringUtil.isEmpty(s)) {
            return null
        } else {
            val json = JSONObject(s)
            return GHModifyApartmentP(
                name = getStringOrNull(json, "name"),
                province = getStringOrNull(json, "province"),
                city = getStringOrNull(json, "city"),
                area = getStringOrNull(json, "area"),
                locationId = getStringOrNull(json, "locationId")
            )
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * The id is inserted into the path as given, so "42" produces "/smarthome/userApartments/42".
 */
fun WebApi.Companion.getApartmentInfo(apartmentId: String): Observable<GHUserApartment> {
    return WebApi.requireInstance().requestData(
        catalogue = ServerType.Saas,
        method = HttpMethod.GET,
        path = String.format("/smarthome/userApartments/%s", apartmentId),
        mapper = { JsonUtil.decodeGHUserApartment(it) }
    )
}

/**
 * This overload sends the PUT to the collection path with no id and emits Unit. The overload that
 * takes an apartmentId targets one apartment and decodes the apartment the server returns.
 */
fun WebApi.Companion.modifyApartment(p: GHModifyApartmentP): Observable<Unit> {
    return WebApi.requireInstance().request(
        catalogue = ServerType.Saas,
        method = HttpMethod.PUT,
        path = "/smarthome/userApartments",
        json = JsonUtil.encodeGHModifyApartmentP(p).toString()
    )
}

/**
 * DELETE on the same per-id path that getApartmentInfo reads from.
 */
fun WebApi.Companion.unbindApartment(apartmentId: String): Observable<Unit> {
    return WebApi.requireInstance().request(
        catalogue = ServerType.Saas,
        method = HttpMethod.DELETE,
        path = String.format("/smarthome/userApartments/%s", apartmentId)
    )
}

fun WebApi.Companion.modifyApartment(apartmentId: String, p: GHModifyApartmentP): Observable<GHUserApartment> {
    return WebApi.requireInstance().requestData(
        catalogue = ServerType.Saas,
        method = HttpMethod.PUT,
        path = String.format("/smarthome/userApartments/%s", apartmentId),
        json = JsonUtil.encodeGHModifyApartmentP(p).toString(),
        mapper = { JsonUtil.decodeGHUserApartment(it) }
    )
}

/**
 * The mapper builds only the array half of the declared ValuePair. The GHSaasListResult half is
 * not built in this method.
 */
fun WebApi.Companion.getApartments(): Observable<ValuePair<Array<GHUserApartment?>?, GHSaasListResult?>> {
    return WebApi.requireInstance().requestData(
        catalogue = ServerType.Saas,
        method = HttpMethod.GET,
        path = "/smarthome/userApartments",
        mapper = { s ->
            try {
                // If the whole array fails to parse, the mapper returns an empty array instead of
                // null.
                val array = JSONArray(s)
                val list: ArrayList<GHUserApartment> = arrayListOf()
                (0 until array.length()).forEach { index ->
                    val t = JsonUtil.decodeGHUserApartment(array.get(index).toString())
                    // Entries that decode to null are dropped. For example, three elements with a
                    // malformed second one give an array of two, so the output indexes do not
                    // match the response indexes.
                    t?.let { list.add(it) }
                }
                return@requestData list.toTypedArray()
            } catch (e: Exception) {
                e.printStackTrace()
                return@requestData emptyArray()
            }
        },
        isList = true
    )
}
