/*
 * Maps a set of Saas server endpoints onto extension functions of WebApi.Companion, and supplies
 * the JSON codecs for their request and reply models. A public call packs its arguments into a
 * parameter object. A private helper then encodes that object and sends it as the json body; calls
 * without a parameter object send only a path. Calls that return data pass a private parser lambda
 * as mapper, which checks the text, parses it as a JSONObject and hands it to a decode function,
 * and paged lists go through decodeGHSaasList. Decoders turn bad input into null, encoders throw
 * on a null model and skip null fields, and enum codecs map constants to integer codes.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.decodeGHBoolEnum
import com.telnevio.aihomelib.model.decodeGHSaasListResult
import com.telnevio.aihomelib.model.encodeGHBoolEnum
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2
import unnamed.ValuePair

// private

private fun _getAccessDeviceList(companion: WebApi.Companion, p: CHGetAccessDeviceListP): Observable<ValuePair<Array<CHAccessDevice?>?, GHSaasListResult?>?> {
    // Builds the GET request for the access-device page. The page and size from p become the json
    // body, and accessDeviceListParser turns the reply into items plus paging data.
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/devices/access"
    // The encoder leaves out null fields of p, so getAccessDeviceList() with no arguments sends
    // the text of an empty JSON object.
    val _body = JsonUtil.encodeCHGetAccessDeviceListP(p).toString()
    // The parser passed as mapper fixes the element type of the returned Observable, which is why
    // the list calls here all share the ValuePair of a nullable array and GHSaasListResult.
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, json = _body, mapper = accessDeviceListParser)
}

/**
 * Sends familyUserApartmentId, when set, as the json body of a GET to the face-assets path. The
 * reply is decoded by faceAssetsListParser, which reads a list array rather than the paged shape.
 */
private fun _getFaceAssetsList(companion: WebApi.Companion, p: CHGetFaceAssetsListP): Observable<CHFaceAssetsListView?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/access/face/assets"
    val _body = JsonUtil.encodeCHGetFaceAssetsListP(p).toString()
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, json = _body, mapper = faceAssetsListParser)
}

/**
 * Follows the same pattern as the access-device list, but for CHIpc items: page and size go in the
 * body, and ipcDeviceListParser builds the items together with the paging data.
 */
private fun _getIPCDeviceList(companion: WebApi.Companion, p: CHGetIPCDeviceListP): Observable<ValuePair<Array<CHIpc?>?, GHSaasListResult?>?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/devices/ipc"
    val _body = JsonUtil.encodeCHGetIPCDeviceListP(p).toString()
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, json = _body, mapper = ipcDeviceListParser)
}

/**
 * Sends type, page and size. The type travels as its integer code from encodeCHPubType; for
 * example, CHPubType.EdgeBox becomes 4.
 */
private fun _getPubDeviceList(companion: WebApi.Companion, p: CHGetPubDeviceListP): Observable<ValuePair<Array<CHPubDevice?>?, GHSaasListResult?>?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/devices"
    val _body = JsonUtil.encodeCHGetPubDeviceListP(p).toString()
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, json = _body, mapper = pubDeviceListParser)
}

/**
 * Sends a GET to /users/recommendedProperties, which lies outside the publics path used by most
 * calls here. cityName, page and size form the body, and each element of the reply is decoded by
 * decodeCHRealEstate.
 */
private fun _getRecommendedProperties(companion: WebApi.Companion, p: CHGetRecommendedPropertiesP): Observable<ValuePair<Array<CHRealEstate?>?, GHSaasListResult?>?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/recommendedProperties"
    val _body = JsonUtil.encodeCHGetRecommendedPropertiesP(p).toString()
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, json = _body, mapper = recommendedPropertiesParser)
}

/**
 * Pages through CHTemperatureAbnormal records with page and size in the body. The reply must be a
 * paged result for decodeGHSaasList to yield items.
 */
private fun _getTemperatureList(companion: WebApi.Companion, p: CHGetTemperatureListP): Observable<ValuePair<Array<CHTemperatureAbnormal?>?, GHSaasListResult?>?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/temperature/abnormal"
    val _body = JsonUtil.encodeCHGetTemperatureListP(p).toString()
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, json = _body, mapper = temperatureListParser)
}

/**
 * POSTs the deviceId body to the access unlock path. If deviceId is null, the body is an empty
 * JSON object.
 */
private fun _openLock(companion: WebApi.Companion, p: CHOpenLockP): Observable<Unit> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.POST
    val _path = "/users/publics/access/unlock"
    val _body = JsonUtil.encodeCHOpenLockP(p).toString()
    // Uses request, so the reply body is not parsed.
    return WebApi.requireInstance().request(_serverType, _httpMethod, path = _path, json = _body)
}

/**
 * A second unlock route, keyed by deviceCode, sipGroup, communityGatewayIotId and deviceSipNumber
 * instead of a device id. Like _openLock, it decodes no reply data.
 */
private fun _openLockByAccessDevice(companion: WebApi.Companion, p: CHOpenLockByAccessDeviceP): Observable<Unit> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.POST
    val _path = "/users/publics/devices/access/unlock"
    val _body = JsonUtil.encodeCHOpenLockByAccessDeviceP(p).toString()
    return WebApi.requireInstance().request(_serverType, _httpMethod, path = _path, json = _body)
}

/**
 * Sends a PUT with the visitor fields as body, and refreshQRCodeVisitorParser decodes the reply as
 * one CHAccessInfo. effectiveTime and expiryTime are sent as the strings the caller passes, with
 * no formatting here.
 */
private fun _refreshQRCodeVisitor(companion: WebApi.Companion, p: CHRefreshQRCodeVisitorP): Observable<CHAccessInfo?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.PUT
    val _path = "/users/publics/access/visitor/qrcode"
    val _body = JsonUtil.encodeCHRefreshQRCodeVisitorP(p).toString()
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, json = _body, mapper = refreshQRCodeVisitorParser)
}

/**
 * PUTs isEnable, encoded by encodeGHBoolEnum, to the face enable path.
 */
private fun _setFaceEnable(companion: WebApi.Companion, p: CHSetFaceEnableP): Observable<Unit> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.PUT
    val _path = "/users/publics/access/face/enable"
    val _body = JsonUtil.encodeCHSetFaceEnableP(p).toString()
    // Uses request, so the reply body is not parsed.
    return WebApi.requireInstance().request(_serverType, _httpMethod, path = _path, json = _body)
}

/**
 * PUTs isEnable and userAssetsId to the same path as _setFaceEnable, but parses the reply as a
 * single CHFaceAssetsView.
 */
private fun _updateFaceAccess(companion: WebApi.Companion, p: CHUpdateFaceAccessP): Observable<CHFaceAssetsView?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.PUT
    val _path = "/users/publics/access/face/enable"
    val _body = JsonUtil.encodeCHUpdateFaceAccessP(p).toString()
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, json = _body, mapper = updateFaceAccessParser)
}

/**
 * Decodes a paged result {elements, totalElements, totalPages, currentPage} into its items and the
 * page data. Each element of elements goes through decoder, and one that does not decode stays
 * null in its slot. Null or empty text, or text that is not a paged result, gives null; elements
 * that are not a JSON array throw, which the parsers below catch.
 */
internal inline fun <reified T> JsonUtil.Companion.decodeGHSaasList(json: String?, decoder: (String?) -> T?): ValuePair<Array<T?>?, GHSaasListResult?>? {
    // Returns early, so decodeGHSaasListResult is only called with non-empty text.
    if (StringUtil2.isNullOrEmpty(json)) {
        return null
    }
    // When decodeGHSaasListResult yields null, the whole result is null rather than a pair with
    // null parts.
    val listResult = decodeGHSaasListResult(json) ?: return null
    // If the page has no elements, items stays null while listResult still carries the paging
    // numbers. Callers must therefore handle a pair whose first part is null.
    val items = listResult.elements?.let { elements ->
        val array = JSONArray(elements)
        // The array size follows the JSON array. T must be reified because Array needs the element
        // type at runtime. Example: three elements, with decoder returning null for the second,
        // give an array of size 3 whose slot 1 is null; decodeCHCityList drops such items instead.
        Array(array.length()) { decoder(array.get(it).toString()) }
    }
    // The second part of the pair is the same decoded page object whose elements were read above.
    return ValuePair(items, listResult)
}

// json parsers

private val accessDeviceListParser = { json: String? ->
    try {
        // Mapper for _getAccessDeviceList. The text is parsed into a JSONObject and written back
        // out before decoding, so a reply that is not a JSON object throws here and the catch
        // turns it into null.
        if (!StringUtil2.isNullOrEmpty(json)) {
            // json!! cannot fail here, because the empty check above already excludes null.
            val jsonObject = JSONObject(json!!)
            // decodeCHAccessDevice is passed as a function reference, so decodeGHSaasList can call
            // it once per element.
            JsonUtil.decodeGHSaasList(jsonObject.toString(), JsonUtil.Companion::decodeCHAccessDevice)
        } else {
            null
        }
    } catch (e: Exception) {
        // The stack trace is printed and the error is swallowed, so callers receive a null value
        // rather than an error from this step.
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for getAccessPassword. It decodes the reply object as one CHAccessInfo, and empty text
 * gives null without an exception.
 */
private val accessPasswordParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHAccessInfo(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for getAccessWave. It does the same CHAccessInfo decoding as accessPasswordParser, kept
 * as a separate value for its own endpoint.
 */
private val accessWaveParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHAccessInfo(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for getAppIpcStream. It turns the reply object into a CHDeviceVideoStream with path,
 * streamCode and the two expiry times.
 */
private val appIpcStreamParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHDeviceVideoStream(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for getBluetoothAccess, decoding one CHAccessInfo.
 */
private val bluetoothAccessParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHAccessInfo(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for getDeviceVideoStreamRenew. It reads the same CHDeviceVideoStream fields as
 * appIpcStreamParser.
 */
private val deviceVideoStreamRenewParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHDeviceVideoStream(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for _getFaceAssetsList. The reply object is read for a list array, not for the paged
 * shape that decodeGHSaasList expects.
 */
private val faceAssetsListParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHFaceAssetsListView(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for getIPCDeviceDetail. It decodes a single CHIpc, whereas ipcDeviceListParser decodes a
 * page of them.
 */
private val ipcDeviceDetailParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHIpc(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for _getIPCDeviceList. Each page element becomes either a CHIpc or a null slot.
 */
private val ipcDeviceListParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeGHSaasList(jsonObject.toString(), JsonUtil.Companion::decodeCHIpc)
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for _getPubDeviceList. Each element is decoded by decodeCHPubDevice, whose type field
 * goes through decodeCHPubType.
 */
private val pubDeviceListParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeGHSaasList(jsonObject.toString(), JsonUtil.Companion::decodeCHPubDevice)
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for getQRCode, decoding one CHAccessInfo.
 */
private val qrCodeParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHAccessInfo(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for getRecommendedPropertiesCities. A reply without a list array still yields a
 * CHCityList, with its list null.
 */
private val recommendedPropertiesCitiesParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHCityList(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for _getRecommendedProperties. Each element becomes a CHRealEstate together with its
 * labels array.
 */
private val recommendedPropertiesParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeGHSaasList(jsonObject.toString(), JsonUtil.Companion::decodeCHRealEstate)
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for refreshQRCode. It decodes the same way as qrCodeParser, here for the PUT on the same
 * path.
 */
private val refreshQRCodeParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHAccessInfo(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for refreshQRCodeShareSpace, decoding one CHAccessInfo.
 */
private val refreshQRCodeShareSpaceParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHAccessInfo(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for _refreshQRCodeVisitor, decoding one CHAccessInfo.
 */
private val refreshQRCodeVisitorParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHAccessInfo(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for getSIPInfo. It decodes sipNumber, sipPassword, sipHost and sipPort into a
 * CHUserAccountExtraInfo, each read with getStringOrNull, so sipPort stays text.
 */
private val sipInfoParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHUserAccountExtraInfo(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for _getTemperatureList. Each element becomes either a CHTemperatureAbnormal or a null
 * slot.
 */
private val temperatureListParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeGHSaasList(jsonObject.toString(), JsonUtil.Companion::decodeCHTemperatureAbnormal)
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Mapper for _updateFaceAccess. It decodes one CHFaceAssetsView rather than the list shape used by
 * faceAssetsListParser.
 */
private val updateFaceAccessParser = { json: String? ->
    try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            JsonUtil.decodeCHFaceAssetsView(jsonObject.toString())
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

// json decoders

fun JsonUtil.Companion.decodeCHAccessDevice(json: String?): CHAccessDevice? {
    // Builds a CHAccessDevice from the text of one JSON object, reading each field through the
    // matching getXOrNull helper of JsonUtil. Input that is empty or not a JSON object gives null.
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            // Arguments are passed by position, so adding or reordering a field means changing
            // this list to follow the order of the CHAccessDevice constructor.
            CHAccessDevice(
                getStringOrNull(jsonObject, "id"),
                getStringOrNull(jsonObject, "deviceCode"),
                getStringOrNull(jsonObject, "location"),
                getBooleanOrNull(jsonObject, "online"),
                getStringOrNull(jsonObject, "sipNum"),
                getStringOrNull(jsonObject, "thumbUrl"),
                getBooleanOrNull(jsonObject, "supportVideo"),
                getIntOrNull(jsonObject, "doorState"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Decodes the largest model here. Plain fields use the getXOrNull helpers, while each enum field
 * reads its text only when the key exists and is not JSON null, then passes it to the matching
 * enum decoder.
 */
fun JsonUtil.Companion.decodeCHAccessInfo(json: String?): CHAccessInfo? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            // An unknown or non-numeric enum code becomes null without failing the whole object,
            // because each enum decoder catches its own error. Example: a type whose text is "10"
            // gives CHAccessType.Bluetooth, and "7" gives null.
            CHAccessInfo(
                getStringOrNull(jsonObject, "id"),
                getStringOrNull(jsonObject, "iotAccessId"),
                getStringOrNull(jsonObject, "gatewayIotId"),
                getStringOrNull(jsonObject, "extApartmentId"),
                decodeCHUserType(if (jsonObject.has("ownerType") && !jsonObject.isNull("ownerType")) jsonObject.getString("ownerType") else null),
                getStringOrNull(jsonObject, "ownerAccountId"),
                getStringOrNull(jsonObject, "ownerName"),
                decodeCHAccessUserType(if (jsonObject.has("accessUserType") && !jsonObject.isNull("accessUserType")) jsonObject.getString("accessUserType") else null),
                decodeCHAccessPlatform(if (jsonObject.has("platform") && !jsonObject.isNull("platform")) jsonObject.getString("platform") else null),
                decodeCHAccessType(if (jsonObject.has("type") && !jsonObject.isNull("type")) jsonObject.getString("type") else null),
                getStringOrNull(jsonObject, "content"),
                decodeGHBoolEnum(if (jsonObject.has("enable") && !jsonObject.isNull("enable")) jsonObject.getString("enable") else null),
                decodeCHAccessStatus(if (jsonObject.has("status") && !jsonObject.isNull("status")) jsonObject.getString("status") else null),
                getStringOrNull(jsonObject, "failedReason"),
                getStringOrNull(jsonObject, "link"),
                getStringOrNull(jsonObject, "linkKey"),
                getStringOrNull(jsonObject, "assetsId"),
                decodeCHAssetsType(if (jsonObject.has("assetsType") && !jsonObject.isNull("assetsType")) jsonObject.getString("assetsType") else null),
                getStringOrNull(jsonObject, "assetsFullName"),
                getStringOrNull(jsonObject, "innerFullName"),
                getStringOrNull(jsonObject, "buildingId"),
                getStringOrNull(jsonObject, "communityId"),
                getStringOrNull(jsonObject, "communityName"),
                getStringOrNull(jsonObject, "propertyId"),
                getStringOrNull(jsonObject, "customerId"),
                getLongOrNull(jsonObject, "effectTime"),
                getLongOrNull(jsonObject, "expiredTime"),
                getLongOrNull(jsonObject, "createTime"),
                getLongOrNull(jsonObject, "updateTime"),
                decodeCHAccessResourceType(if (jsonObject.has("resourceType") && !jsonObject.isNull("resourceType")) jsonObject.getString("resourceType") else null),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Maps the code text to an enum: "1" is MAIN and "2" is IOT. Null text, any other number, or text
 * that toInt cannot parse, such as "1.0", gives null.
 */
fun JsonUtil.Companion.decodeCHAccessPlatform(text: String?): CHAccessPlatform? {
    return try {
        when (text?.toInt()) {
            1 -> CHAccessPlatform.MAIN
            2 -> CHAccessPlatform.IOT
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Codes start at 0 here: "0" is Visitor and "1" is ShareZone. Anything else, or unparsable text,
 * gives null.
 */
fun JsonUtil.Companion.decodeCHAccessResourceType(text: String?): CHAccessResourceType? {
    return try {
        when (text?.toInt()) {
            0 -> CHAccessResourceType.Visitor
            1 -> CHAccessResourceType.ShareZone
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * "0" is Fail, "1" is Success and "2" is Downing; other input gives null. Unlike the object
 * decoders, this catch prints no stack trace.
 */
fun JsonUtil.Companion.decodeCHAccessStatus(text: String?): CHAccessStatus? {
    return try {
        when (text?.toInt()) {
            0 -> CHAccessStatus.Fail
            1 -> CHAccessStatus.Success
            2 -> CHAccessStatus.Downing
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * The codes are not contiguous: 1 to 4 map to Face, QR, Wave and Password, and 10 maps to
 * Bluetooth, so "5" through "9" give null.
 */
fun JsonUtil.Companion.decodeCHAccessType(text: String?): CHAccessType? {
    return try {
        when (text?.toInt()) {
            1 -> CHAccessType.Face
            2 -> CHAccessType.QR
            3 -> CHAccessType.Wave
            4 -> CHAccessType.Password
            10 -> CHAccessType.Bluetooth
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * "1" is User and "2" is Visitor; encodeCHAccessUserType writes the same numbers back.
 */
fun JsonUtil.Companion.decodeCHAccessUserType(text: String?): CHAccessUserType? {
    return try {
        when (text?.toInt()) {
            1 -> CHAccessUserType.User
            2 -> CHAccessUserType.Visitor
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Reads only name. A city element that is not a JSON object makes JSONObject throw, and the result
 * is null.
 */
fun JsonUtil.Companion.decodeCHCity(json: String?): CHCity? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHCity(
                getStringOrNull(jsonObject, "name"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Decodes an object whose list array holds cities. The list is decoded in its own try, so a
 * missing or non-array list gives a CHCityList with a null list instead of null overall.
 */
fun JsonUtil.Companion.decodeCHCityList(json: String?): CHCityList? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHCityList(
                try {
                    val jsonArray = jsonObject.getJSONArray("list")
                    val array = mutableListOf<CHCity>()
                    for (i in 0 until jsonArray.length()) {
                        val o = jsonArray.get(i)
                        // Each element is turned back into text and decoded on its own, and a null
                        // result is skipped rather than kept. Example: [{"name":"A"}, 5] keeps
                        // only A, since "5" is not a JSON object.
                        val item = decodeCHCity(o.toString())
                        if (item != null) array.add(item)
                    }
                    // The copy is sized to the kept items, so no slot is left null.
                    array.toTypedArray()
                } catch (e: Exception) {
                    null
                },
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Reads path and streamCode as strings and expiredTime and maxExpiredTime as longs, each through
 * the matching getXOrNull helper.
 */
fun JsonUtil.Companion.decodeCHDeviceVideoStream(json: String?): CHDeviceVideoStream? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHDeviceVideoStream(
                getStringOrNull(jsonObject, "path"),
                getStringOrNull(jsonObject, "streamCode"),
                getLongOrNull(jsonObject, "expiredTime"),
                getLongOrNull(jsonObject, "maxExpiredTime"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Uses the same list handling as decodeCHCityList: elements that decodeCHFaceAssetsView rejects
 * are dropped, and a missing list leaves the field null.
 */
fun JsonUtil.Companion.decodeCHFaceAssetsListView(json: String?): CHFaceAssetsListView? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHFaceAssetsListView(
                try {
                    val jsonArray = jsonObject.getJSONArray("list")
                    val array = mutableListOf<CHFaceAssetsView>()
                    for (i in 0 until jsonArray.length()) {
                        val o = jsonArray.get(i)
                        val item = decodeCHFaceAssetsView(o.toString())
                        if (item != null) array.add(item)
                    }
                    array.toTypedArray()
                } catch (e: Exception) {
                    null
                },
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * faceStatus is read as a long, and assetsType goes through decodeCHAssetsType. The two keys
 * createfailedReason and deletefailedReason keep this exact spelling, which encodeCHFaceAssetsView
 * writes back the same way.
 */
fun JsonUtil.Companion.decodeCHFaceAssetsView(json: String?): CHFaceAssetsView? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHFaceAssetsView(
                getStringOrNull(jsonObject, "userAssetsId"),
                decodeCHAssetsType(if (jsonObject.has("assetsType") && !jsonObject.isNull("assetsType")) jsonObject.getString("assetsType") else null),
                getStringOrNull(jsonObject, "communityName"),
                getStringOrNull(jsonObject, "assetsFullName"),
                getLongOrNull(jsonObject, "startTime"),
                getLongOrNull(jsonObject, "endTime"),
                getLongOrNull(jsonObject, "faceStatus"),
                getStringOrNull(jsonObject, "createfailedReason"),
                getStringOrNull(jsonObject, "deletefailedReason"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The reverse of encodeCHGetAccessDeviceListP, reading page and size as ints.
 */
fun JsonUtil.Companion.decodeCHGetAccessDeviceListP(json: String?): CHGetAccessDeviceListP? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHGetAccessDeviceListP(
                getIntOrNull(jsonObject, "page"),
                getIntOrNull(jsonObject, "size"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The reverse of encodeCHGetFaceAssetsListP, reading familyUserApartmentId.
 */
fun JsonUtil.Companion.decodeCHGetFaceAssetsListP(json: String?): CHGetFaceAssetsListP? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHGetFaceAssetsListP(
                getStringOrNull(jsonObject, "familyUserApartmentId"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Reads page and size for the CHIpc list request.
 */
fun JsonUtil.Companion.decodeCHGetIPCDeviceListP(json: String?): CHGetIPCDeviceListP? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHGetIPCDeviceListP(
                getIntOrNull(jsonObject, "page"),
                getIntOrNull(jsonObject, "size"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * type is read as text and mapped through decodeCHPubType, so an unknown code leaves type null but
 * keeps page and size.
 */
fun JsonUtil.Companion.decodeCHGetPubDeviceListP(json: String?): CHGetPubDeviceListP? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHGetPubDeviceListP(
                decodeCHPubType(if (jsonObject.has("type") && !jsonObject.isNull("type")) jsonObject.getString("type") else null),
                getIntOrNull(jsonObject, "page"),
                getIntOrNull(jsonObject, "size"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Reads cityName, page and size in the order the CHGetRecommendedPropertiesP constructor takes
 * them.
 */
fun JsonUtil.Companion.decodeCHGetRecommendedPropertiesP(json: String?): CHGetRecommendedPropertiesP? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHGetRecommendedPropertiesP(
                getStringOrNull(jsonObject, "cityName"),
                getIntOrNull(jsonObject, "page"),
                getIntOrNull(jsonObject, "size"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Reads page and size for the temperature list request.
 */
fun JsonUtil.Companion.decodeCHGetTemperatureListP(json: String?): CHGetTemperatureListP? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHGetTemperatureListP(
                getIntOrNull(jsonObject, "page"),
                getIntOrNull(jsonObject, "size"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * onlineStatus is read as an int here, whereas decodeCHPubDevice reads its onlineStatus as a
 * string.
 */
fun JsonUtil.Companion.decodeCHIpc(json: String?): CHIpc? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHIpc(
                getStringOrNull(jsonObject, "id"),
                getStringOrNull(jsonObject, "name"),
                getStringOrNull(jsonObject, "thumbUrlKey"),
                getStringOrNull(jsonObject, "thumbUrl"),
                getIntOrNull(jsonObject, "onlineStatus"),
                getStringOrNull(jsonObject, "groupName"),
                getStringOrNull(jsonObject, "groupId"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Reads the four string keys that _openLockByAccessDevice sends.
 */
fun JsonUtil.Companion.decodeCHOpenLockByAccessDeviceP(json: String?): CHOpenLockByAccessDeviceP? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHOpenLockByAccessDeviceP(
                getStringOrNull(jsonObject, "deviceCode"),
                getStringOrNull(jsonObject, "sipGroup"),
                getStringOrNull(jsonObject, "communityGatewayIotId"),
                getStringOrNull(jsonObject, "deviceSipNumber"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Reads deviceId, the only field of CHOpenLockP.
 */
fun JsonUtil.Companion.decodeCHOpenLockP(json: String?): CHOpenLockP? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHOpenLockP(
                getStringOrNull(jsonObject, "deviceId"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * type goes through decodeCHPubType, while onlineStatus and lastOnlineTime stay as strings.
 */
fun JsonUtil.Companion.decodeCHPubDevice(json: String?): CHPubDevice? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHPubDevice(
                getStringOrNull(jsonObject, "id"),
                getStringOrNull(jsonObject, "name"),
                decodeCHPubType(if (jsonObject.has("type") && !jsonObject.isNull("type")) jsonObject.getString("type") else null),
                getStringOrNull(jsonObject, "onlineStatus"),
                getStringOrNull(jsonObject, "lastOnlineTime"),
                getStringOrNull(jsonObject, "thumbUrl"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Codes 1 to 6 map, in order, to Monitor, DoorAccess, AiBox, EdgeBox, WeatherStation and
 * Thermodetector. "0", "7" or unparsable text give null.
 */
fun JsonUtil.Companion.decodeCHPubType(text: String?): CHPubType? {
    return try {
        when (text?.toInt()) {
            1 -> CHPubType.Monitor
            2 -> CHPubType.DoorAccess
            3 -> CHPubType.AiBox
            4 -> CHPubType.EdgeBox
            5 -> CHPubType.WeatherStation
            6 -> CHPubType.Thermodetector
            else -> null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * Decodes a property record. labels is read in its own try, so a missing labels array leaves
 * labels null and keeps the other fields intact.
 */
fun JsonUtil.Companion.decodeCHRealEstate(json: String?): CHRealEstate? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHRealEstate(
                getStringOrNull(jsonObject, "id"),
                getStringOrNull(jsonObject, "picture"),
                getStringOrNull(jsonObject, "address"),
                getStringOrNull(jsonObject, "city"),
                try {
                    val jsonArray = jsonObject.getJSONArray("labels")
                    val array = mutableListOf<String>()
                    for (i in 0 until jsonArray.length()) {
                        val o = jsonArray.get(i)
                        // Each label is taken as the string form of its element, so a numeric
                        // label such as 3 becomes "3".
                        val item = o.toString().toString()
                        array.add(item)
                    }
                    val listSize = array.size
                    // The strings are copied into an Array<String?> of the same size, the type the
                    // CHRealEstate constructor takes. Every slot is then filled, so none stays
                    // null.
                    val list = Array<String?>(listSize) { null }
                    for (i in 0 until listSize) list[i] = array[i]
                    list
                } catch (e: Exception) {
                    null
                },
                getStringOrNull(jsonObject, "price"),
                getStringOrNull(jsonObject, "appletLink"),
                getStringOrNull(jsonObject, "appletOriginalId"),
                getStringOrNull(jsonObject, "appletAppId"),
                getStringOrNull(jsonObject, "saleStatus"),
                getStringOrNull(jsonObject, "name"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Reads the five visitor keys. effectiveTime and expiryTime are read as strings, not longs.
 */
fun JsonUtil.Companion.decodeCHRefreshQRCodeVisitorP(json: String?): CHRefreshQRCodeVisitorP? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHRefreshQRCodeVisitorP(
                getStringOrNull(jsonObject, "visitorName"),
                getStringOrNull(jsonObject, "phone"),
                getStringOrNull(jsonObject, "visitorId"),
                getStringOrNull(jsonObject, "effectiveTime"),
                getStringOrNull(jsonObject, "expiryTime"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * isEnable is read as text and passed to decodeGHBoolEnum.
 */
fun JsonUtil.Companion.decodeCHSetFaceEnableP(json: String?): CHSetFaceEnableP? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHSetFaceEnableP(
                decodeGHBoolEnum(if (jsonObject.has("isEnable") && !jsonObject.isNull("isEnable")) jsonObject.getString("isEnable") else null),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Every field, including temperature and createTime, is read as a string.
 */
fun JsonUtil.Companion.decodeCHTemperatureAbnormal(json: String?): CHTemperatureAbnormal? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHTemperatureAbnormal(
                getStringOrNull(jsonObject, "id"),
                getStringOrNull(jsonObject, "userId"),
                getStringOrNull(jsonObject, "userName"),
                getStringOrNull(jsonObject, "userMobilePhone"),
                getStringOrNull(jsonObject, "temperature"),
                getStringOrNull(jsonObject, "deviceName"),
                getStringOrNull(jsonObject, "communityName"),
                getStringOrNull(jsonObject, "picture"),
                getStringOrNull(jsonObject, "createTime"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Reads isEnable through decodeGHBoolEnum and userAssetsId as a string.
 */
fun JsonUtil.Companion.decodeCHUpdateFaceAccessP(json: String?): CHUpdateFaceAccessP? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHUpdateFaceAccessP(
                decodeGHBoolEnum(if (jsonObject.has("isEnable") && !jsonObject.isNull("isEnable")) jsonObject.getString("isEnable") else null),
                getStringOrNull(jsonObject, "userAssetsId"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Reads the four SIP fields as strings, so sipPort stays text.
 */
fun JsonUtil.Companion.decodeCHUserAccountExtraInfo(json: String?): CHUserAccountExtraInfo? {
    return try {
        if (!StringUtil2.isNullOrEmpty(json)) {
            val jsonObject = JSONObject(json!!)
            CHUserAccountExtraInfo(
                getStringOrNull(jsonObject, "sipNumber"),
                getStringOrNull(jsonObject, "sipPassword"),
                getStringOrNull(jsonObject, "sipHost"),
                getStringOrNull(jsonObject, "sipPort"),
            )
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

// json encoders

fun JsonUtil.Companion.encodeCHAccessDevice(value: CHAccessDevice?): JSONObject {
    // Turns a CHAccessDevice into a JSONObject. A null value throws NullPointerException instead
    // of returning an empty object, and null fields are left out, so the output holds no JSON null
    // entries.
    if (value == null) throw NullPointerException("CHAccessDevice is null")
    val jsonObject = JSONObject()
    if (value.id != null) {
        jsonObject.put("id", value.id)
    }
    if (value.deviceCode != null) {
        jsonObject.put("deviceCode", value.deviceCode)
    }
    if (value.location != null) {
        jsonObject.put("location", value.location)
    }
    if (value.online != null) {
        jsonObject.put("online", value.online)
    }
    if (value.sipNum != null) {
        jsonObject.put("sipNum", value.sipNum)
    }
    if (value.thumbUrl != null) {
        jsonObject.put("thumbUrl", value.thumbUrl)
    }
    if (value.supportVideo != null) {
        jsonObject.put("supportVideo", value.supportVideo)
    }
    if (value.doorState != null) {
        jsonObject.put("doorState", value.doorState)
    }
    return jsonObject
}

/**
 * Mirrors decodeCHAccessInfo: plain fields are copied, enum fields are written as their integer
 * codes, and null fields are omitted.
 */
fun JsonUtil.Companion.encodeCHAccessInfo(value: CHAccessInfo?): JSONObject {
    if (value == null) throw NullPointerException("CHAccessInfo is null")
    val jsonObject = JSONObject()
    if (value.id != null) {
        jsonObject.put("id", value.id)
    }
    if (value.iotAccessId != null) {
        jsonObject.put("iotAccessId", value.iotAccessId)
    }
    if (value.gatewayIotId != null) {
        jsonObject.put("gatewayIotId", value.gatewayIotId)
    }
    if (value.extApartmentId != null) {
        jsonObject.put("extApartmentId", value.extApartmentId)
    }
    if (value.ownerType != null) {
        // ownerType is written through encodeCHUserType, the counterpart of the decodeCHUserType
        // call in decodeCHAccessInfo.
        jsonObject.put("ownerType", encodeCHUserType(value.ownerType))
    }
    if (value.ownerAccountId != null) {
        jsonObject.put("ownerAccountId", value.ownerAccountId)
    }
    if (value.ownerName != null) {
        jsonObject.put("ownerName", value.ownerName)
    }
    if (value.accessUserType != null) {
        jsonObject.put("accessUserType", encodeCHAccessUserType(value.accessUserType))
    }
    if (value.platform != null) {
        jsonObject.put("platform", encodeCHAccessPlatform(value.platform))
    }
    if (value.type != null) {
        // Example: CHAccessType.QR is written as 2, and Bluetooth as 10.
        jsonObject.put("type", encodeCHAccessType(value.type))
    }
    if (value.content != null) {
        jsonObject.put("content", value.content)
    }
    if (value.enable != null) {
        // enable is written through encodeGHBoolEnum, matching the decodeGHBoolEnum read.
        jsonObject.put("enable", encodeGHBoolEnum(value.enable))
    }
    if (value.status != null) {
        jsonObject.put("status", encodeCHAccessStatus(value.status))
    }
    if (value.failedReason != null) {
        jsonObject.put("failedReason", value.failedReason)
    }
    if (value.link != null) {
        jsonObject.put("link", value.link)
    }
    if (value.linkKey != null) {
        jsonObject.put("linkKey", value.linkKey)
    }
    if (value.assetsId != null) {
        jsonObject.put("assetsId", value.assetsId)
    }
    if (value.assetsType != null) {
        jsonObject.put("assetsType", encodeCHAssetsType(value.assetsType))
    }
    if (value.assetsFullName != null) {
        jsonObject.put("assetsFullName", value.assetsFullName)
    }
    if (value.innerFullName != null) {
        jsonObject.put("innerFullName", value.innerFullName)
    }
    if (value.buildingId != null) {
        jsonObject.put("buildingId", value.buildingId)
    }
    if (value.communityId != null) {
        jsonObject.put("communityId", value.communityId)
    }
    if (value.communityName != null) {
        jsonObject.put("communityName", value.communityName)
    }
    if (value.propertyId != null) {
        jsonObject.put("propertyId", value.propertyId)
    }
    if (value.customerId != null) {
        jsonObject.put("customerId", value.customerId)
    }
    if (value.effectTime != null) {
        // The four times are written as the long values held, with no conversion.
        jsonObject.put("effectTime", value.effectTime)
    }
    if (value.expiredTime != null) {
        jsonObject.put("expiredTime", value.expiredTime)
    }
    if (value.createTime != null) {
        jsonObject.put("createTime", value.createTime)
    }
    if (value.updateTime != null) {
        jsonObject.put("updateTime", value.updateTime)
    }
    if (value.resourceType != null) {
        // Visitor is written as 0 and is still put, because only a null enum is skipped.
        jsonObject.put("resourceType", encodeCHAccessResourceType(value.resourceType))
    }
    return jsonObject
}

/**
 * The when covers every constant plus null. Adding a CHAccessPlatform constant therefore stops
 * this from compiling until the new constant is given a code.
 */
fun JsonUtil.Companion.encodeCHAccessPlatform(value: CHAccessPlatform?): Int? {
    return when (value) {
        CHAccessPlatform.MAIN -> 1
        CHAccessPlatform.IOT -> 2
        null -> null
    }
}

/**
 * Visitor becomes 0 and ShareZone becomes 1, the inverse of decodeCHAccessResourceType.
 */
fun JsonUtil.Companion.encodeCHAccessResourceType(value: CHAccessResourceType?): Int? {
    return when (value) {
        CHAccessResourceType.Visitor -> 0
        CHAccessResourceType.ShareZone -> 1
        null -> null
    }
}

/**
 * Fail becomes 0, Success 1 and Downing 2, the inverse of decodeCHAccessStatus.
 */
fun JsonUtil.Companion.encodeCHAccessStatus(value: CHAccessStatus?): Int? {
    return when (value) {
        CHAccessStatus.Fail -> 0
        CHAccessStatus.Success -> 1
        CHAccessStatus.Downing -> 2
        null -> null
    }
}

/**
 * The inverse of decodeCHAccessType, including the jump from 4 to 10.
 */
fun JsonUtil.Companion.encodeCHAccessType(value: CHAccessType?): Int? {
    return when (value) {
        CHAccessType.Face -> 1
        CHAccessType.QR -> 2
        CHAccessType.Wave -> 3
        CHAccessType.Password -> 4
        CHAccessType.Bluetooth -> 10
        null -> null
    }
}

/**
 * User becomes 1 and Visitor becomes 2, the inverse of decodeCHAccessUserType.
 */
fun JsonUtil.Companion.encodeCHAccessUserType(value: CHAccessUserType?): Int? {
    return when (value) {
        CHAccessUserType.User -> 1
        CHAccessUserType.Visitor -> 2
        null -> null
    }
}

/**
 * Writes only name; a null CHCity throws.
 */
fun JsonUtil.Companion.encodeCHCity(value: CHCity?): JSONObject {
    if (value == null) throw NullPointerException("CHCity is null")
    val jsonObject = JSONObject()
    if (value.name != null) {
        jsonObject.put("name", value.name)
    }
    return jsonObject
}

/**
 * list is encoded item by item with encodeCHCity through toJsonArray; a null list leaves the key
 * out.
 */
fun JsonUtil.Companion.encodeCHCityList(value: CHCityList?): JSONObject {
    if (value == null) throw NullPointerException("CHCityList is null")
    val jsonObject = JSONObject()
    if (value.list != null) {
        jsonObject.put("list", toJsonArray<CHCity>(value.list!!) { encodeCHCity(it) })
    }
    return jsonObject
}

/**
 * Writes path, streamCode and the two expiry times, skipping nulls.
 */
fun JsonUtil.Companion.encodeCHDeviceVideoStream(value: CHDeviceVideoStream?): JSONObject {
    if (value == null) throw NullPointerException("CHDeviceVideoStream is null")
    val jsonObject = JSONObject()
    if (value.path != null) {
        jsonObject.put("path", value.path)
    }
    if (value.streamCode != null) {
        jsonObject.put("streamCode", value.streamCode)
    }
    if (value.expiredTime != null) {
        jsonObject.put("expiredTime", value.expiredTime)
    }
    if (value.maxExpiredTime != null) {
        jsonObject.put("maxExpiredTime", value.maxExpiredTime)
    }
    return jsonObject
}

/**
 * Each CHFaceAssetsView in list goes through encodeCHFaceAssetsView; a null list omits the key.
 */
fun JsonUtil.Companion.encodeCHFaceAssetsListView(value: CHFaceAssetsListView?): JSONObject {
    if (value == null) throw NullPointerException("CHFaceAssetsListView is null")
    val jsonObject = JSONObject()
    if (value.list != null) {
        jsonObject.put("list", toJsonArray<CHFaceAssetsView>(value.list!!) { encodeCHFaceAssetsView(it) })
    }
    return jsonObject
}

/**
 * Writes faceStatus as a long and assetsType through encodeCHAssetsType. The key names match those
 * that decodeCHFaceAssetsView reads.
 */
fun JsonUtil.Companion.encodeCHFaceAssetsView(value: CHFaceAssetsView?): JSONObject {
    if (value == null) throw NullPointerException("CHFaceAssetsView is null")
    val jsonObject = JSONObject()
    if (value.userAssetsId != null) {
        jsonObject.put("userAssetsId", value.userAssetsId)
    }
    if (value.assetsType != null) {
        jsonObject.put("assetsType", encodeCHAssetsType(value.assetsType))
    }
    if (value.communityName != null) {
        jsonObject.put("communityName", value.communityName)
    }
    if (value.assetsFullName != null) {
        jsonObject.put("assetsFullName", value.assetsFullName)
    }
    if (value.startTime != null) {
        jsonObject.put("startTime", value.startTime)
    }
    if (value.endTime != null) {
        jsonObject.put("endTime", value.endTime)
    }
    if (value.faceStatus != null) {
        jsonObject.put("faceStatus", value.faceStatus)
    }
    if (value.createfailedReason != null) {
        jsonObject.put("createfailedReason", value.createfailedReason)
    }
    if (value.deletefailedReason != null) {
        jsonObject.put("deletefailedReason", value.deletefailedReason)
    }
    return jsonObject
}

/**
 * Builds the body sent by _getAccessDeviceList. Example: page 1 with size null gives {"page":1}.
 */
fun JsonUtil.Companion.encodeCHGetAccessDeviceListP(value: CHGetAccessDeviceListP?): JSONObject {
    if (value == null) throw NullPointerException("CHGetAccessDeviceListP is null")
    val jsonObject = JSONObject()
    if (value.page != null) {
        jsonObject.put("page", value.page)
    }
    if (value.size != null) {
        jsonObject.put("size", value.size)
    }
    return jsonObject
}

/**
 * Builds the body for _getFaceAssetsList; if familyUserApartmentId is null, the body is an empty
 * object.
 */
fun JsonUtil.Companion.encodeCHGetFaceAssetsListP(value: CHGetFaceAssetsListP?): JSONObject {
    if (value == null) throw NullPointerException("CHGetFaceAssetsListP is null")
    val jsonObject = JSONObject()
    if (value.familyUserApartmentId != null) {
        jsonObject.put("familyUserApartmentId", value.familyUserApartmentId)
    }
    return jsonObject
}

/**
 * Builds the body for _getIPCDeviceList from page and size.
 */
fun JsonUtil.Companion.encodeCHGetIPCDeviceListP(value: CHGetIPCDeviceListP?): JSONObject {
    if (value == null) throw NullPointerException("CHGetIPCDeviceListP is null")
    val jsonObject = JSONObject()
    if (value.page != null) {
        jsonObject.put("page", value.page)
    }
    if (value.size != null) {
        jsonObject.put("size", value.size)
    }
    return jsonObject
}

/**
 * Builds the body for _getPubDeviceList, sending type as its code from encodeCHPubType.
 */
fun JsonUtil.Companion.encodeCHGetPubDeviceListP(value: CHGetPubDeviceListP?): JSONObject {
    if (value == null) throw NullPointerException("CHGetPubDeviceListP is null")
    val jsonObject = JSONObject()
    if (value.type != null) {
        jsonObject.put("type", encodeCHPubType(value.type))
    }
    if (value.page != null) {
        jsonObject.put("page", value.page)
    }
    if (value.size != null) {
        jsonObject.put("size", value.size)
    }
    return jsonObject
}

/**
 * Builds the body for _getRecommendedProperties from cityName, page and size.
 */
fun JsonUtil.Companion.encodeCHGetRecommendedPropertiesP(value: CHGetRecommendedPropertiesP?): JSONObject {
    if (value == null) throw NullPointerException("CHGetRecommendedPropertiesP is null")
    val jsonObject = JSONObject()
    if (value.cityName != null) {
        jsonObject.put("cityName", value.cityName)
    }
    if (value.page != null) {
        jsonObject.put("page", value.page)
    }
    if (value.size != null) {
        jsonObject.put("size", value.size)
    }
    return jsonObject
}

/**
 * Builds the body for _getTemperatureList from page and size.
 */
fun JsonUtil.Companion.encodeCHGetTemperatureListP(value: CHGetTemperatureListP?): JSONObject {
    if (value == null) throw NullPointerException("CHGetTemperatureListP is null")
    val jsonObject = JSONObject()
    if (value.page != null) {
        jsonObject.put("page", value.page)
    }
    if (value.size != null) {
        jsonObject.put("size", value.size)
    }
    return jsonObject
}

/**
 * Writes the seven CHIpc fields under the keys that decodeCHIpc reads.
 */
fun JsonUtil.Companion.encodeCHIpc(value: CHIpc?): JSONObject {
    if (value == null) throw NullPointerException("CHIpc is null")
    val jsonObject = JSONObject()
    if (value.id != null) {
        jsonObject.put("id", value.id)
    }
    if (value.name != null) {
        jsonObject.put("name", value.name)
    }
    if (value.thumbUrlKey != null) {
        jsonObject.put("thumbUrlKey", value.thumbUrlKey)
    }
    if (value.thumbUrl != null) {
        jsonObject.put("thumbUrl", value.thumbUrl)
    }
    if (value.onlineStatus != null) {
        jsonObject.put("onlineStatus", value.onlineStatus)
    }
    if (value.groupName != null) {
        jsonObject.put("groupName", value.groupName)
    }
    if (value.groupId != null) {
        jsonObject.put("groupId", value.groupId)
    }
    return jsonObject
}

/**
 * Builds the body for _openLockByAccessDevice; any mix of the four fields may be absent.
 */
fun JsonUtil.Companion.encodeCHOpenLockByAccessDeviceP(value: CHOpenLockByAccessDeviceP?): JSONObject {
    if (value == null) throw NullPointerException("CHOpenLockByAccessDeviceP is null")
    val jsonObject = JSONObject()
    if (value.deviceCode != null) {
        jsonObject.put("deviceCode", value.deviceCode)
    }
    if (value.sipGroup != null) {
        jsonObject.put("sipGroup", value.sipGroup)
    }
    if (value.communityGatewayIotId != null) {
        jsonObject.put("communityGatewayIotId", value.communityGatewayIotId)
    }
    if (value.deviceSipNumber != null) {
        jsonObject.put("deviceSipNumber", value.deviceSipNumber)
    }
    return jsonObject
}

/**
 * Builds the body for _openLock from deviceId.
 */
fun JsonUtil.Companion.encodeCHOpenLockP(value: CHOpenLockP?): JSONObject {
    if (value == null) throw NullPointerException("CHOpenLockP is null")
    val jsonObject = JSONObject()
    if (value.deviceId != null) {
        jsonObject.put("deviceId", value.deviceId)
    }
    return jsonObject
}

/**
 * Writes a CHPubDevice, with type as its integer code.
 */
fun JsonUtil.Companion.encodeCHPubDevice(value: CHPubDevice?): JSONObject {
    if (value == null) throw NullPointerException("CHPubDevice is null")
    val jsonObject = JSONObject()
    if (value.id != null) {
        jsonObject.put("id", value.id)
    }
    if (value.name != null) {
        jsonObject.put("name", value.name)
    }
    if (value.type != null) {
        jsonObject.put("type", encodeCHPubType(value.type))
    }
    if (value.onlineStatus != null) {
        jsonObject.put("onlineStatus", value.onlineStatus)
    }
    if (value.lastOnlineTime != null) {
        jsonObject.put("lastOnlineTime", value.lastOnlineTime)
    }
    if (value.thumbUrl != null) {
        jsonObject.put("thumbUrl", value.thumbUrl)
    }
    return jsonObject
}

/**
 * Monitor becomes 1 through Thermodetector 6, the inverse of decodeCHPubType.
 */
fun JsonUtil.Companion.encodeCHPubType(value: CHPubType?): Int? {
    return when (value) {
        CHPubType.Monitor -> 1
        CHPubType.DoorAccess -> 2
        CHPubType.AiBox -> 3
        CHPubType.EdgeBox -> 4
        CHPubType.WeatherStation -> 5
        CHPubType.Thermodetector -> 6
        null -> null
    }
}

/**
 * Writes a CHRealEstate under the same keys that decodeCHRealEstate reads.
 */
fun JsonUtil.Companion.encodeCHRealEstate(value: CHRealEstate?): JSONObject {
    if (value == null) throw NullPointerException("CHRealEstate is null")
    val jsonObject = JSONObject()
    if (value.id != null) {
        jsonObject.put("id", value.id)
    }
    if (value.picture != null) {
        jsonObject.put("picture", value.picture)
    }
    if (value.address != null) {
        jsonObject.put("address", value.address)
    }
    if (value.city != null) {
        jsonObject.put("city", value.city)
    }
    if (value.labels != null) {
        // Labels pass through unchanged as strings; a null label is written as JSON null.
        jsonObject.put("labels", toJsonArray<String?>(value.labels!!) { it ?: JSONObject.NULL })
    }
    if (value.price != null) {
        jsonObject.put("price", value.price)
    }
    if (value.appletLink != null) {
        jsonObject.put("appletLink", value.appletLink)
    }
    if (value.appletOriginalId != null) {
        jsonObject.put("appletOriginalId", value.appletOriginalId)
    }
    if (value.appletAppId != null) {
        jsonObject.put("appletAppId", value.appletAppId)
    }
    if (value.saleStatus != null) {
        jsonObject.put("saleStatus", value.saleStatus)
    }
    if (value.name != null) {
        jsonObject.put("name", value.name)
    }
    return jsonObject
}

/**
 * Builds the body for _refreshQRCodeVisitor; only the fields the caller set are written.
 */
fun JsonUtil.Companion.encodeCHRefreshQRCodeVisitorP(value: CHRefreshQRCodeVisitorP?): JSONObject {
    if (value == null) throw NullPointerException("CHRefreshQRCodeVisitorP is null")
    val jsonObject = JSONObject()
    if (value.visitorName != null) {
        jsonObject.put("visitorName", value.visitorName)
    }
    if (value.phone != null) {
        jsonObject.put("phone", value.phone)
    }
    if (value.visitorId != null) {
        jsonObject.put("visitorId", value.visitorId)
    }
    if (value.effectiveTime != null) {
        jsonObject.put("effectiveTime", value.effectiveTime)
    }
    if (value.expiryTime != null) {
        jsonObject.put("expiryTime", value.expiryTime)
    }
    return jsonObject
}

/**
 * Builds the body for _setFaceEnable, with isEnable encoded by encodeGHBoolEnum.
 */
fun JsonUtil.Companion.encodeCHSetFaceEnableP(value: CHSetFaceEnableP?): JSONObject {
    if (value == null) throw NullPointerException("CHSetFaceEnableP is null")
    val jsonObject = JSONObject()
    if (value.isEnable != null) {
        jsonObject.put("isEnable", encodeGHBoolEnum(value.isEnable))
    }
    return jsonObject
}

/**
 * Writes a CHTemperatureAbnormal, with all fields as held.
 */
fun JsonUtil.Companion.encodeCHTemperatureAbnormal(value: CHTemperatureAbnormal?): JSONObject {
    if (value == null) throw NullPointerException("CHTemperatureAbnormal is null")
    val jsonObject = JSONObject()
    if (value.id != null) {
        jsonObject.put("id", value.id)
    }
    if (value.userId != null) {
        jsonObject.put("userId", value.userId)
    }
    if (value.userName != null) {
        jsonObject.put("userName", value.userName)
    }
    if (value.userMobilePhone != null) {
        jsonObject.put("userMobilePhone", value.userMobilePhone)
    }
    if (value.temperature != null) {
        jsonObject.put("temperature", value.temperature)
    }
    if (value.deviceName != null) {
        jsonObject.put("deviceName", value.deviceName)
    }
    if (value.communityName != null) {
        jsonObject.put("communityName", value.communityName)
    }
    if (value.picture != null) {
        jsonObject.put("picture", value.picture)
    }
    if (value.createTime != null) {
        jsonObject.put("createTime", value.createTime)
    }
    return jsonObject
}

/**
 * Builds the body for _updateFaceAccess from isEnable and userAssetsId.
 */
fun JsonUtil.Companion.encodeCHUpdateFaceAccessP(value: CHUpdateFaceAccessP?): JSONObject {
    if (value == null) throw NullPointerException("CHUpdateFaceAccessP is null")
    val jsonObject = JSONObject()
    if (value.isEnable != null) {
        jsonObject.put("isEnable", encodeGHBoolEnum(value.isEnable))
    }
    if (value.userAssetsId != null) {
        jsonObject.put("userAssetsId", value.userAssetsId)
    }
    return jsonObject
}

/**
 * Writes the four SIP fields of a CHUserAccountExtraInfo, skipping nulls.
 */
fun JsonUtil.Companion.encodeCHUserAccountExtraInfo(value: CHUserAccountExtraInfo?): JSONObject {
    if (value == null) throw NullPointerException("CHUserAccountExtraInfo is null")
    val jsonObject = JSONObject()
    if (value.sipNumber != null) {
        jsonObject.put("sipNumber", value.sipNumber)
    }
    if (value.sipPassword != null) {
        jsonObject.put("sipPassword", value.sipPassword)
    }
    if (value.sipHost != null) {
        jsonObject.put("sipHost", value.sipHost)
    }
    if (value.sipPort != null) {
        jsonObject.put("sipPort", value.sipPort)
    }
    return jsonObject
}

// functions

fun WebApi.Companion.activitySignIn(id: String): Observable<Unit> {
    // POSTs to the sign path for the activity id, with no body and no parsed reply. The id is put
    // into the path as given.
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.POST
    val _path = "/users/activities/${id}/sign"
    return WebApi.requireInstance().request(_serverType, _httpMethod, path = _path)
}

/**
 * The public entry for the access-device page. A page or size left at null is left out of the
 * body. Example: getAccessDeviceList(page = 2, size = 20) sends page 2 and size 20.
 */
fun WebApi.Companion.getAccessDeviceList(page: Int? = null, size: Int? = null): Observable<ValuePair<Array<CHAccessDevice?>?, GHSaasListResult?>?> {
    return _getAccessDeviceList(this, CHGetAccessDeviceListP(
        page,
        size,
    ))
}

/**
 * Sends a GET with no body; the reply goes through accessPasswordParser.
 */
fun WebApi.Companion.getAccessPassword(): Observable<CHAccessInfo?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/access/passwords"
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, mapper = accessPasswordParser)
}

/**
 * Sends a GET to the owner wave path, and accessWaveParser decodes the reply into a CHAccessInfo.
 */
fun WebApi.Companion.getAccessWave(): Observable<CHAccessInfo?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/access/owner/wave"
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, mapper = accessWaveParser)
}

/**
 * The id becomes part of the path, and the reply is decoded as a CHDeviceVideoStream.
 */
fun WebApi.Companion.getAppIpcStream(id: String): Observable<CHDeviceVideoStream?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/devices/ipc/${id}/stream"
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, mapper = appIpcStreamParser)
}

/**
 * Sends a GET to the bluetooth access path and decodes the reply as a CHAccessInfo.
 */
fun WebApi.Companion.getBluetoothAccess(): Observable<CHAccessInfo?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/access/bluetooth"
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, mapper = bluetoothAccessParser)
}

/**
 * POSTs with no body to the renew path, with deviceId and streamCode inserted into the path;
 * stopDeviceVideoStream uses the same prefix. The reply is decoded as a CHDeviceVideoStream.
 */
fun WebApi.Companion.getDeviceVideoStreamRenew(deviceId: String, streamCode: String): Observable<CHDeviceVideoStream?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.POST
    val _path = "/users/publics/devices/video/${deviceId}/stream/${streamCode}/renew"
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, mapper = deviceVideoStreamRenewParser)
}

/**
 * Wraps familyUserApartmentId in a CHGetFaceAssetsListP and delegates to _getFaceAssetsList.
 */
fun WebApi.Companion.getFaceAssetsList(familyUserApartmentId: String? = null): Observable<CHFaceAssetsListView?> {
    return _getFaceAssetsList(this, CHGetFaceAssetsListP(
        familyUserApartmentId,
    ))
}

/**
 * Sends a GET for one CHIpc by id, decoded by ipcDeviceDetailParser.
 */
fun WebApi.Companion.getIPCDeviceDetail(id: String): Observable<CHIpc?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/devices/ipc/${id}"
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, mapper = ipcDeviceDetailParser)
}

/**
 * Wraps page and size and delegates to _getIPCDeviceList.
 */
fun WebApi.Companion.getIPCDeviceList(page: Int? = null, size: Int? = null): Observable<ValuePair<Array<CHIpc?>?, GHSaasListResult?>?> {
    return _getIPCDeviceList(this, CHGetIPCDeviceListP(
        page,
        size,
    ))
}

/**
 * Wraps type, page and size and delegates to _getPubDeviceList; a null type is left out of the
 * body.
 */
fun WebApi.Companion.getPubDeviceList(type: CHPubType? = null, page: Int? = null, size: Int? = null): Observable<ValuePair<Array<CHPubDevice?>?, GHSaasListResult?>?> {
    return _getPubDeviceList(this, CHGetPubDeviceListP(
        type,
        page,
        size,
    ))
}

/**
 * Sends a GET for the owner QR code; refreshQRCode uses the same path with PUT.
 */
fun WebApi.Companion.getQRCode(): Observable<CHAccessInfo?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/access/owner/qrcode"
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, mapper = qrCodeParser)
}

/**
 * Wraps cityName, page and size and delegates to _getRecommendedProperties.
 */
fun WebApi.Companion.getRecommendedProperties(cityName: String? = null, page: Int? = null, size: Int? = null): Observable<ValuePair<Array<CHRealEstate?>?, GHSaasListResult?>?> {
    return _getRecommendedProperties(this, CHGetRecommendedPropertiesP(
        cityName,
        page,
        size,
    ))
}

/**
 * Sends a GET for the city list of recommended properties, decoded into a CHCityList.
 */
fun WebApi.Companion.getRecommendedPropertiesCities(): Observable<CHCityList?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/recommendedProperties/cities"
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, mapper = recommendedPropertiesCitiesParser)
}

/**
 * Sends a GET for the SIP account data, decoded by sipInfoParser.
 */
fun WebApi.Companion.getSIPInfo(): Observable<CHUserAccountExtraInfo?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.GET
    val _path = "/users/publics/sip"
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, mapper = sipInfoParser)
}

/**
 * Wraps page and size and delegates to _getTemperatureList.
 */
fun WebApi.Companion.getTemperatureList(page: Int? = null, size: Int? = null): Observable<ValuePair<Array<CHTemperatureAbnormal?>?, GHSaasListResult?>?> {
    return _getTemperatureList(this, CHGetTemperatureListP(
        page,
        size,
    ))
}

/**
 * Wraps deviceId and delegates to _openLock.
 */
fun WebApi.Companion.openLock(deviceId: String? = null): Observable<Unit> {
    return _openLock(this, CHOpenLockP(
        deviceId,
    ))
}

/**
 * Passes the four optional fields to CHOpenLockByAccessDeviceP in constructor order. The order
 * matters because all four are strings, so a swap would still compile.
 */
fun WebApi.Companion.openLockByAccessDevice(deviceCode: String? = null, sipGroup: String? = null, communityGatewayIotId: String? = null, deviceSipNumber: String? = null): Observable<Unit> {
    return _openLockByAccessDevice(this, CHOpenLockByAccessDeviceP(
        deviceCode,
        sipGroup,
        communityGatewayIotId,
        deviceSipNumber,
    ))
}

/**
 * Sends a PUT with no body on the owner QR code path, decoded into a CHAccessInfo.
 */
fun WebApi.Companion.refreshQRCode(): Observable<CHAccessInfo?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.PUT
    val _path = "/users/publics/access/owner/qrcode"
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, mapper = refreshQRCodeParser)
}

/**
 * Sends a PUT with the share space order id in the path, decoded into a CHAccessInfo.
 */
fun WebApi.Companion.refreshQRCodeShareSpace(id: String): Observable<CHAccessInfo?> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.PUT
    val _path = "/users/publics/access/qrcode/shareSpaceOrder/${id}"
    return WebApi.requireInstance().requestData(_serverType, _httpMethod, path = _path, mapper = refreshQRCodeShareSpaceParser)
}

/**
 * Passes the five visitor fields by position. They are all strings, so their order must match the
 * CHRefreshQRCodeVisitorP constructor.
 */
fun WebApi.Companion.refreshQRCodeVisitor(visitorName: String? = null, phone: String? = null, visitorId: String? = null, effectiveTime: String? = null, expiryTime: String? = null): Observable<CHAccessInfo?> {
    return _refreshQRCodeVisitor(this, CHRefreshQRCodeVisitorP(
        visitorName,
        phone,
        visitorId,
        effectiveTime,
        expiryTime,
    ))
}

/**
 * Wraps isEnable and delegates to _setFaceEnable; a null isEnable sends an empty object.
 */
fun WebApi.Companion.setFaceEnable(isEnable: GHBoolEnum? = null): Observable<Unit> {
    return _setFaceEnable(this, CHSetFaceEnableP(
        isEnable,
    ))
}

/**
 * POSTs to the stop path for the stream, with no body and no parsed reply.
 */
fun WebApi.Companion.stopDeviceVideoStream(deviceId: String, streamCode: String): Observable<Unit> {
    val _serverType = ServerType.Saas
    val _httpMethod = HttpMethod.POST
    val _path = "/users/publics/devices/video/${deviceId}/stream/${streamCode}/stop"
    return WebApi.requireInstance().request(_serverType, _httpMethod, path = _path)
}

/**
 * Wraps isEnable and userAssetsId and delegates to _updateFaceAccess.
 */
fun WebApi.Companion.updateFaceAccess(isEnable: GHBoolEnum? = null, userAssetsId: String? = null): Observable<CHFaceAssetsView?> {
    return _updateFaceAccess(this, CHUpdateFaceAccessP(
        isEnable,
        userAssetsId,
    ))
}
