/*
 * Converts community, building, apartment, user-asset, identification-record and smart-home
 * configuration models to and from org.json objects, and offers WebApi calls to the Saas server
 * that use them. Each public WebApi function packs its named arguments into a parameter object. A
 * private underscore helper then encodes that object with the matching encode function, sends the
 * JSON text, and passes a mapper object to requestData for the reply. Decoders parse text, read
 * each key through JsonUtil helpers, send enum and nested-object keys through the smaller decode
 * functions, and catch every exception, returning null. Encoders reject a null model with
 * NullPointerException and write only non-null fields; no state is kept, and every call fetches
 * the shared instance anew through WebApi.requireInstance.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONObject
import unnamed.StringUtil2
import unnamed.ValuePair

/**
 * POSTs the encoded identification parameters. The second type argument is the nullable form of
 * the first, the pattern every single-object requestData call in this file follows, while the list
 * calls below use a non-null Array.
 */
private fun WebApi.Companion._assetsProperties(p: CHAssetsPropertiesP) = WebApi.requireInstance().requestData<CHAssetsPropertiesR, CHAssetsPropertiesR?>(ServerType.Saas, HttpMethod.POST, path = "/users/assets/identify", json = JsonUtil.encodeCHAssetsPropertiesP(p).toString(), mapper = AssetsPropertiesDecoder)

/**
 * The body carries content and the protocol number; encodeCHBindThirdApartmentsP writes the field
 * protocol_ under the key protocol. The reply is decoded to CHCustomApartment, which holds only
 * customApartmentId.
 */
private fun WebApi.Companion._bindThirdApartments(p: CHBindThirdApartmentsP) = WebApi.requireInstance().requestData<CHCustomApartment, CHCustomApartment?>(ServerType.Saas, HttpMethod.POST, path = "/smarthome/custom/apartments:bind", json = JsonUtil.encodeCHBindThirdApartmentsP(p).toString(), mapper = BindThirdApartmentsDecoder)

/**
 * The encoded JSON is passed even for this GET. How WebApi places it in a GET request is decided
 * inside WebApi, not here.
 */
private fun WebApi.Companion._getApartmentList(p: CHGetApartmentListP) = WebApi.requireInstance().requestData<Array<CHApartment>, Array<CHApartment>>(ServerType.Saas, HttpMethod.GET, path = "/users/apartments", json = JsonUtil.encodeCHGetApartmentListP(p).toString(), mapper = ApartmentListDecoder)

/**
 * When communityId is null the encoder writes no key, so the body passed on is the empty object
 * {}.
 */
private fun WebApi.Companion._getBuildingList(p: CHGetBuildingListP) = WebApi.requireInstance().requestData<Array<CHBuilding>, Array<CHBuilding>>(ServerType.Saas, HttpMethod.GET, path = "/users/buildings", json = JsonUtil.encodeCHGetBuildingListP(p).toString(), mapper = BuildingListDecoder)

// isList = true: the items come together with the list result
private fun WebApi.Companion._getCommunitiesList(p: CHGetCommunitiesListP) = WebApi.requireInstance().requestData<ValuePair<Array<CHCommunity>, GHSaasListResult>, Array<CHCommunity>>(ServerType.Saas, HttpMethod.GET, path = "/users/communities", json = JsonUtil.encodeCHGetCommunitiesListP(p).toString(), mapper = CommunitiesListDecoder, isList = true)

/**
 * Both id and customerId are optional. Either one, or both, may be left out of the body.
 */
private fun WebApi.Companion._getCommunityInfo(p: CHGetCommunityInfoP) = WebApi.requireInstance().requestData<CHCommunity, CHCommunity?>(ServerType.Saas, HttpMethod.GET, path = "/users/communities/detail", json = JsonUtil.encodeCHGetCommunityInfoP(p).toString(), mapper = CommunityInfoDecoder)

/**
 * Paged like the communities call: page and size go in the body, and isList = true returns the
 * items paired with a GHSaasListResult. assetsType travels as its number, 0 for Apartment and 1
 * for ParkingSpace.
 */
private fun WebApi.Companion._getCommunityUserAssetsList(p: CHGetCommunityUserAssetsListP) = WebApi.requireInstance().requestData<ValuePair<Array<CHCommunityUserAsset>, GHSaasListResult>, Array<CHCommunityUserAsset>>(ServerType.Saas, HttpMethod.GET, path = "/users/userAssets", json = JsonUtil.encodeCHGetCommunityUserAssetsListP(p).toString(), mapper = CommunityUserAssetsListDecoder, isList = true)

/**
 * Both filters are optional. The reply is mapped to a non-null Array type with no list metadata.
 */
private fun WebApi.Companion._getGroupList(p: CHGetGroupListP) = WebApi.requireInstance().requestData<Array<CHGroup>, Array<CHGroup>>(ServerType.Saas, HttpMethod.GET, path = "/users/groups", json = JsonUtil.encodeCHGetGroupListP(p).toString(), mapper = GroupListDecoder)

/**
 * Paged with page and size only. The items come back paired with GHSaasListResult, as in the other
 * isList calls.
 */
private fun WebApi.Companion._getIdentifyRecords(p: CHGetIdentifyRecordsP) = WebApi.requireInstance().requestData<ValuePair<Array<CHIdentifyRecordInfo>, GHSaasListResult>, Array<CHIdentifyRecordInfo>>(ServerType.Saas, HttpMethod.GET, path = "/users/identify/records", json = JsonUtil.encodeCHGetIdentifyRecordsP(p).toString(), mapper = IdentifyRecordsDecoder, isList = true)

/**
 * POSTs the link URL. The decoded reply holds authCode and expiredTime, which
 * decodeCHGetLinkURLAuthCodeR reads as a Long.
 */
private fun WebApi.Companion._getLinkURLAuthCode(p: CHGetLinkURLAuthCodeP) = WebApi.requireInstance().requestData<CHGetLinkURLAuthCodeR, CHGetLinkURLAuthCodeR?>(ServerType.Saas, HttpMethod.POST, path = "/users/authCode", json = JsonUtil.encodeCHGetLinkURLAuthCodeP(p).toString(), mapper = LinkUrlAuthCodeDecoder)

/**
 * encryptData is put into the body as is, because no encoding or decryption happens anywhere in
 * this file.
 */
private fun WebApi.Companion._getWeijuApartment(p: CHGetWeijuApartmentP) = WebApi.requireInstance().requestData<CHWeijuApartmentInfo, CHWeijuApartmentInfo?>(ServerType.Saas, HttpMethod.POST, path = "/users/assets/identity/qrcode/device", json = JsonUtil.encodeCHGetWeijuApartmentP(p).toString(), mapper = WeijuApartmentDecoder)

/**
 * Uses request rather than requestData and passes no mapper, so this call decodes no reply body
 * into a model.
 */
private fun WebApi.Companion._unbindOpenHomeId(p: CHUnbindOpenHomeIdP) = WebApi.requireInstance().request(ServerType.Saas, HttpMethod.POST, path = "/smarthome/custom/apartments:unBind", json = JsonUtil.encodeCHUnbindOpenHomeIdP(p).toString())

/**
 * Every key is read through getStringOrNull, so any of the six fields may be null. Text that is
 * not a JSON object, such as an array, makes the JSONObject constructor throw, and the catch turns
 * that into a null result.
 */
fun JsonUtil.Companion.decodeCHApartment(json: String?): CHApartment? {
  try {
    // Checked before parsing, so input that StringUtil2.isEmpty reports as empty returns null
    // without reaching the JSONObject constructor. Every decoder in this file opens with the same
    // check.
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHApartment(
      id = getStringOrNull(json_, "id"),
      code = getStringOrNull(json_, "code"),
      buildingId = getStringOrNull(json_, "buildingId"),
      groupId = getStringOrNull(json_, "groupId"),
      communityId = getStringOrNull(json_, "communityId"),
      name = getStringOrNull(json_, "name"),
    )
  } catch (e: Exception) {
    // Prints the trace and returns null. A caller therefore gets the same null for malformed text
    // as for empty input and cannot tell the two apart.
    e.printStackTrace()
    return null
  }
}

/**
 * A null status falls through to the else branch and gives null. Text that toIntOrNull cannot read,
 * such as "" or "1.0", also gives null, as does any integer other than 0 or 1.
 */
fun JsonUtil.Companion.decodeCHApartmentAuthenticationStatus(status: String?) = when(status?.toIntOrNull()) {
  // 0 and 1 match encodeCHApartmentAuthenticationStatus, so a decoded value encodes back to the
  // same number.
  0 -> CHApartmentAuthenticationStatus.UnAuthticed
  1 -> CHApartmentAuthenticationStatus.Authenticed
  else -> null
}

/**
 * Unable is 0 and Enable is 1. Input such as "2" or "-1" falls to else and gives null, the same
 * result as a null status.
 */
fun JsonUtil.Companion.decodeCHApartmentEnableStatus(status: String?) = when(status?.toIntOrNull()) {
  0 -> CHApartmentEnableStatus.Unable
  1 -> CHApartmentEnableStatus.Enable
  else -> null
}

/**
 * Review codes start at 1, not at 0 like the other number-coded statuses here. "1" gives UnReview
 * and "3" gives ReviewFail, while "0" gives null. encodeCHApartmentReviewStatus uses the same
 * three numbers.
 */
fun JsonUtil.Companion.decodeCHApartmentReviewStatus(status: String?) = when(status?.toIntOrNull()) {
  1 -> CHApartmentReviewStatus.UnReview
  2 -> CHApartmentReviewStatus.ReviewSuccess
  3 -> CHApartmentReviewStatus.ReviewFail
  else -> null
}

/**
 * App is 0 and Web is 1. Any other integer, or text that is not an integer, gives null.
 */
fun JsonUtil.Companion.decodeCHApartmentSource(source: String?) = when(source?.toIntOrNull()) {
  0 -> CHApartmentSource.App
  1 -> CHApartmentSource.Web
  else -> null
}

/**
 * Three keys hold enum codes. For each, the has and isNull checks pass null straight to the enum
 * decoder when the key is absent or JSON null. Without the has check, getString would throw
 * JSONException on a missing key, the catch would fire, and the whole object would come back null
 * instead of just that field.
 */
fun JsonUtil.Companion.decodeCHAssetsPropertiesP(json: String?): CHAssetsPropertiesP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHAssetsPropertiesP(
      name = getStringOrNull(json_, "name"),
      userType = decodeCHUserType(if(!json_.has("userType") || json_.isNull("userType")) null else json_.getString("userType")),
      mobilePhone = getStringOrNull(json_, "mobilePhone"),
      smsCode = getStringOrNull(json_, "smsCode"),
      assetsType = decodeCHAssetsType(if(!json_.has("assetsType") || json_.isNull("assetsType")) null else json_.getString("assetsType")),
      assetsId = getStringOrNull(json_, "assetsId"),
      type = decodeCHIdentifyType(if(!json_.has("type") || json_.isNull("type")) null else json_.getString("type")),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Android's org.json getString turns a number into its text. So {"status":2} yields the text "2",
 * toIntOrNull gives 2, and the review decoder returns ReviewSuccess.
 */
fun JsonUtil.Companion.decodeCHAssetsPropertiesR(json: String?): CHAssetsPropertiesR? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHAssetsPropertiesR(
      id = getStringOrNull(json_, "id"),
      status = decodeCHApartmentReviewStatus(if(!json_.has("status") || json_.isNull("status")) null else json_.getString("status")),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Apartment is 0 and ParkingSpace is 1. Four decoders in this file use it for their assetsType
 * key.
 */
fun JsonUtil.Companion.decodeCHAssetsType(type: String?) = when(type?.toIntOrNull()) {
  0 -> CHAssetsType.Apartment
  1 -> CHAssetsType.ParkingSpace
  else -> null
}

/**
 * The Kotlin field protocol_ is read from the JSON key protocol, the same key
 * encodeCHBindThirdApartmentsP writes.
 */
fun JsonUtil.Companion.decodeCHBindThirdApartmentsP(json: String?): CHBindThirdApartmentsP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHBindThirdApartmentsP(
      content = getStringOrNull(json_, "content"),
      protocol_ = getIntOrNull(json_, "protocol"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * createTime and updateTime go through getLongOrNull, and this code does not convert them. The
 * user fields are plain strings.
 */
fun JsonUtil.Companion.decodeCHBuilding(json: String?): CHBuilding? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHBuilding(
      id = getStringOrNull(json_, "id"),
      communityId = getStringOrNull(json_, "communityId"),
      code = getStringOrNull(json_, "code"),
      groupId = getStringOrNull(json_, "groupId"),
      name = getStringOrNull(json_, "name"),
      createTime = getLongOrNull(json_, "createTime"),
      updateTime = getLongOrNull(json_, "updateTime"),
      createUser = getStringOrNull(json_, "createUser"),
      updateUser = getStringOrNull(json_, "updateUser"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * status goes through the community status codes, totalArea is read as a Float and households as
 * an Int. isDefault is a Boolean, the two times are Longs, and the remaining keys are strings.
 */
fun JsonUtil.Companion.decodeCHCommunity(json: String?): CHCommunity? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHCommunity(
      id = getStringOrNull(json_, "id"),
      code = getStringOrNull(json_, "code"),
      name = getStringOrNull(json_, "name"),
      isDefault = getBooleanOrNull(json_, "isDefault"),
      address = getStringOrNull(json_, "address"),
      status = decodeCHCommunityStatus(if(!json_.has("status") || json_.isNull("status")) null else json_.getString("status")),
      totalArea = getFloatOrNull(json_, "totalArea"),
      households = getIntOrNull(json_, "households"),
      provinceName = getStringOrNull(json_, "provinceName"),
      cityName = getStringOrNull(json_, "cityName"),
      districtName = getStringOrNull(json_, "districtName"),
      createTime = getLongOrNull(json_, "createTime"),
      updateTime = getLongOrNull(json_, "updateTime"),
      createUser = getStringOrNull(json_, "createUser"),
      updateUser = getStringOrNull(json_, "updateUser"),
      customerId = getStringOrNull(json_, "customerId"),
      customerLogoUrl = getStringOrNull(json_, "customerLogoUrl"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Unlock is 0 and Open is 1, the same numbers encodeCHCommunityStatus writes.
 */
fun JsonUtil.Companion.decodeCHCommunityStatus(status: String?) = when(status?.toIntOrNull()) {
  0 -> CHCommunityStatus.Unlock
  1 -> CHCommunityStatus.Open
  else -> null
}

/**
 * Here the key type holds a user type code for decodeCHUserType, while assetsType holds the asset
 * code. deliverStatus is text, not a number. isGateAccessVerifier stays an Int rather than a
 * Boolean.
 */
fun JsonUtil.Companion.decodeCHCommunityUserAsset(json: String?): CHCommunityUserAsset? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHCommunityUserAsset(
      id = getStringOrNull(json_, "id"),
      type = decodeCHUserType(if(!json_.has("type") || json_.isNull("type")) null else json_.getString("type")),
      assetsType = decodeCHAssetsType(if(!json_.has("assetsType") || json_.isNull("assetsType")) null else json_.getString("assetsType")),
      name = getStringOrNull(json_, "name"),
      fullName = getStringOrNull(json_, "fullName"),
      isDefault = getBooleanOrNull(json_, "isDefault"),
      buildingName = getStringOrNull(json_, "buildingName"),
      effectiveTenancy = getStringOrNull(json_, "effectiveTenancy"),
      communityId = getStringOrNull(json_, "communityId"),
      communityName = getStringOrNull(json_, "communityName"),
      customerId = getStringOrNull(json_, "customerId"),
      customerName = getStringOrNull(json_, "customerName"),
      customerLogoUrl = getStringOrNull(json_, "customerLogoUrl"),
      deliverStatus = decodeCHDeliverStatus(if(!json_.has("deliverStatus") || json_.isNull("deliverStatus")) null else json_.getString("deliverStatus")),
      provinceName = getStringOrNull(json_, "provinceName"),
      cityName = getStringOrNull(json_, "cityName"),
      locationId = getStringOrNull(json_, "locationId"),
      districtName = getStringOrNull(json_, "districtName"),
      isGateAccessVerifier = getIntOrNull(json_, "isGateAccessVerifier"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Each of the fourteen flags is read with getBooleanOrNull, so this file applies no default for
 * any flag.
 */
fun JsonUtil.Companion.decodeCHConfiguration(json: String?): CHConfiguration? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHConfiguration(
      reactorListEnable = getBooleanOrNull(json_, "reactorListEnable"),
      editReactorEnable = getBooleanOrNull(json_, "editReactorEnable"),
      reactorDetailsEnable = getBooleanOrNull(json_, "reactorDetailsEnable"),
      sceneListEnable = getBooleanOrNull(json_, "sceneListEnable"),
      editSceneEnable = getBooleanOrNull(json_, "editSceneEnable"),
      sceneDetailsEnable = getBooleanOrNull(json_, "sceneDetailsEnable"),
      sceneExecuteEnable = getBooleanOrNull(json_, "sceneExecuteEnable"),
      editZoneEnable = getBooleanOrNull(json_, "editZoneEnable"),
      userPermissionsManagerEnable = getBooleanOrNull(json_, "userPermissionsManagerEnable"),
      deviceControlEnable = getBooleanOrNull(json_, "deviceControlEnable"),
      editDeviceEnable = getBooleanOrNull(json_, "editDeviceEnable"),
      customApartmentBind = getBooleanOrNull(json_, "customApartmentBind"),
      supportGateway = getBooleanOrNull(json_, "supportGateway"),
      configureNetworkEnable = getBooleanOrNull(json_, "configureNetworkEnable"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Holds a single key, customApartmentId. decodeCHSmarthomeConfiguration also uses it for its
 * nested customApartment object.
 */
fun JsonUtil.Companion.decodeCHCustomApartment(json: String?): CHCustomApartment? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHCustomApartment(
      customApartmentId = getStringOrNull(json_, "customApartmentId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Compares the raw text rather than a number. Only the exact upper-case strings match, so
 * "deliver" or "Deliver" give null, and a null status matches no branch and also gives null.
 */
fun JsonUtil.Companion.decodeCHDeliverStatus(status: String?) = when(status) {
  "DELIVER" -> CHDeliverStatus.DELIVER
  "WAIT_DELIVER" -> CHDeliverStatus.WAIT_DELIVER
  else -> null
}

/**
 * Reads the request parameters back from JSON. buildingId is the only key.
 */
fun JsonUtil.Companion.decodeCHGetApartmentListP(json: String?): CHGetApartmentListP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetApartmentListP(
      buildingId = getStringOrNull(json_, "buildingId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * communityId is the only key read.
 */
fun JsonUtil.Companion.decodeCHGetBuildingListP(json: String?): CHGetBuildingListP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetBuildingListP(
      communityId = getStringOrNull(json_, "communityId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * page and size are read as Ints and isInvented as a Boolean, the same types
 * encodeCHGetCommunitiesListP writes.
 */
fun JsonUtil.Companion.decodeCHGetCommunitiesListP(json: String?): CHGetCommunitiesListP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetCommunitiesListP(
      isInvented = getBooleanOrNull(json_, "isInvented"),
      page = getIntOrNull(json_, "page"),
      size = getIntOrNull(json_, "size"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Both keys are optional strings.
 */
fun JsonUtil.Companion.decodeCHGetCommunityInfoP(json: String?): CHGetCommunityInfoP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetCommunityInfoP(
      id = getStringOrNull(json_, "id"),
      customerId = getStringOrNull(json_, "customerId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * assetsType passes through decodeCHAssetsType behind the same absent-or-null guard used for enum
 * keys in decodeCHAssetsPropertiesP.
 */
fun JsonUtil.Companion.decodeCHGetCommunityUserAssetsListP(json: String?): CHGetCommunityUserAssetsListP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetCommunityUserAssetsListP(
      assetsType = decodeCHAssetsType(if(!json_.has("assetsType") || json_.isNull("assetsType")) null else json_.getString("assetsType")),
      page = getIntOrNull(json_, "page"),
      size = getIntOrNull(json_, "size"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Reads the two optional filter strings.
 */
fun JsonUtil.Companion.decodeCHGetGroupListP(json: String?): CHGetGroupListP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetGroupListP(
      communityId = getStringOrNull(json_, "communityId"),
      customerId = getStringOrNull(json_, "customerId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Only the two paging numbers are read.
 */
fun JsonUtil.Companion.decodeCHGetIdentifyRecordsP(json: String?): CHGetIdentifyRecordsP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetIdentifyRecordsP(
      page = getIntOrNull(json_, "page"),
      size = getIntOrNull(json_, "size"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * linkUrl is the only key.
 */
fun JsonUtil.Companion.decodeCHGetLinkURLAuthCodeP(json: String?): CHGetLinkURLAuthCodeP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetLinkURLAuthCodeP(
      linkUrl = getStringOrNull(json_, "linkUrl"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * expiredTime is read as a Long, and this code does not convert it.
 */
fun JsonUtil.Companion.decodeCHGetLinkURLAuthCodeR(json: String?): CHGetLinkURLAuthCodeR? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetLinkURLAuthCodeR(
      authCode = getStringOrNull(json_, "authCode"),
      expiredTime = getLongOrNull(json_, "expiredTime"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * encryptData is kept as the string found in the JSON.
 */
fun JsonUtil.Companion.decodeCHGetWeijuApartmentP(json: String?): CHGetWeijuApartmentP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetWeijuApartmentP(
      encryptData = getStringOrNull(json_, "encryptData"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * All three keys are strings.
 */
fun JsonUtil.Companion.decodeCHGroup(json: String?): CHGroup? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGroup(
      id = getStringOrNull(json_, "id"),
      code = getStringOrNull(json_, "code"),
      name = getStringOrNull(json_, "name"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * bindTime stays a String, unlike the Long times in CHBuilding and CHCommunity.
 */
fun JsonUtil.Companion.decodeCHHomeID(json: String?): CHHomeID? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHHomeID(
      id = getStringOrNull(json_, "id"),
      customApartmentId = getStringOrNull(json_, "customApartmentId"),
      name = getStringOrNull(json_, "name"),
      phone = getStringOrNull(json_, "phone"),
      bindTime = getStringOrNull(json_, "bindTime"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * The two status-like keys use different tables. userType goes to decodeCHUserType, and
 * verifyStatus goes to the review decoder, so a verifyStatus of 1 means UnReview. submitTime and
 * verifyTime are Longs.
 */
fun JsonUtil.Companion.decodeCHIdentifyRecordInfo(json: String?): CHIdentifyRecordInfo? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHIdentifyRecordInfo(
      id = getStringOrNull(json_, "id"),
      assetsFullName = getStringOrNull(json_, "assetsFullName"),
      assetsType = decodeCHAssetsType(if(!json_.has("assetsType") || json_.isNull("assetsType")) null else json_.getString("assetsType")),
      userName = getStringOrNull(json_, "userName"),
      userType = decodeCHUserType(if(!json_.has("userType") || json_.isNull("userType")) null else json_.getString("userType")),
      mobilePhone = getStringOrNull(json_, "mobilePhone"),
      certificateNumber = getStringOrNull(json_, "certificateNumber"),
      verifyStatus = decodeCHApartmentReviewStatus(if(!json_.has("verifyStatus") || json_.isNull("verifyStatus")) null else json_.getString("verifyStatus")),
      submitTime = getLongOrNull(json_, "submitTime"),
      errorMsg = getStringOrNull(json_, "errorMsg"),
      verifyTime = getLongOrNull(json_, "verifyTime"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * CommunityCode is 0 and DeviceCode is 1. Any other value gives null.
 */
fun JsonUtil.Companion.decodeCHIdentifyType(type: String?) = when(type?.toIntOrNull()) {
  0 -> CHIdentifyType.CommunityCode
  1 -> CHIdentifyType.DeviceCode
  else -> null
}

/**
 * Three string keys. decodeCHSmarthomeConfiguration also calls this for its nested smartGateway
 * object.
 */
fun JsonUtil.Companion.decodeCHSmartGateway(json: String?): CHSmartGateway? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHSmartGateway(
      id = getStringOrNull(json_, "id"),
      sn = getStringOrNull(json_, "sn"),
      name = getStringOrNull(json_, "name"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * For the three nested keys, getString returns the nested object's JSON text, which the inner
 * decoder parses again. Each inner decoder catches its own exceptions, so a malformed smartGateway
 * gives a null smartGateway while protocol and the other nested parts still decode.
 */
fun JsonUtil.Companion.decodeCHSmarthomeConfiguration(json: String?): CHSmarthomeConfiguration? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHSmarthomeConfiguration(
      protocol_ = getIntOrNull(json_, "protocol"),
      smartGateway = decodeCHSmartGateway(if(!json_.has("smartGateway") || json_.isNull("smartGateway")) null else json_.getString("smartGateway")),
      customApartment = decodeCHCustomApartment(if(!json_.has("customApartment") || json_.isNull("customApartment")) null else json_.getString("customApartment")),
      config = decodeCHConfiguration(if(!json_.has("config") || json_.isNull("config")) null else json_.getString("config")),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * customApartmentId is the only key.
 */
fun JsonUtil.Companion.decodeCHUnbindOpenHomeIdP(json: String?): CHUnbindOpenHomeIdP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHUnbindOpenHomeIdP(
      customApartmentId = getStringOrNull(json_, "customApartmentId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Four string keys. The key apartmentfullName is spelled exactly as the encoder writes it.
 */
fun JsonUtil.Companion.decodeCHWeijuApartmentInfo(json: String?): CHWeijuApartmentInfo? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHWeijuApartmentInfo(
      id = getStringOrNull(json_, "id"),
      communityId = getStringOrNull(json_, "communityId"),
      communityName = getStringOrNull(json_, "communityName"),
      apartmentfullName = getStringOrNull(json_, "apartmentfullName"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * url is the only key.
 */
fun JsonUtil.Companion.decodeCHWhitelist(json: String?): CHWhitelist? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHWhitelist(
      url = getStringOrNull(json_, "url"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Rejects a null model with NullPointerException, unlike the decoders, which return null. Each
 * null field is skipped rather than written as JSON null, so decoding the output leaves those keys
 * absent for getStringOrNull.
 */
fun JsonUtil.Companion.encodeCHApartment(apartment: CHApartment?): JSONObject {
  apartment ?: throw NullPointerException("CHApartment is null")
  val json_ = JSONObject()
  apartment.id?.also { json_.put("id", it) }
  apartment.code?.also { json_.put("code", it) }
  apartment.buildingId?.also { json_.put("buildingId", it) }
  apartment.groupId?.also { json_.put("groupId", it) }
  apartment.communityId?.also { json_.put("communityId", it) }
  apartment.name?.also { json_.put("name", it) }
  return json_
}

/**
 * Returns Int?, with null only from the else branch. The numbers are those
 * decodeCHApartmentAuthenticationStatus reads.
 */
fun JsonUtil.Companion.encodeCHApartmentAuthenticationStatus(status: CHApartmentAuthenticationStatus?) = when(status) {
  CHApartmentAuthenticationStatus.UnAuthticed -> 0
  CHApartmentAuthenticationStatus.Authenticed -> 1
  else -> null
}

/**
 * Writes the numbers decodeCHApartmentEnableStatus reads back.
 */
fun JsonUtil.Companion.encodeCHApartmentEnableStatus(status: CHApartmentEnableStatus?) = when(status) {
  CHApartmentEnableStatus.Unable -> 0
  CHApartmentEnableStatus.Enable -> 1
  else -> null
}

/**
 * Writes 1 to 3, matching the 1-based table in decodeCHApartmentReviewStatus.
 */
fun JsonUtil.Companion.encodeCHApartmentReviewStatus(status: CHApartmentReviewStatus?) = when(status) {
  CHApartmentReviewStatus.UnReview -> 1
  CHApartmentReviewStatus.ReviewSuccess -> 2
  CHApartmentReviewStatus.ReviewFail -> 3
  else -> null
}

/**
 * Writes the numbers decodeCHApartmentSource reads.
 */
fun JsonUtil.Companion.encodeCHApartmentSource(source: CHApartmentSource?) = when(source) {
  CHApartmentSource.App -> 0
  CHApartmentSource.Web -> 1
  else -> null
}

/**
 * Enum fields are written as numeric codes: userType through encodeCHUserType, assetsType and type
 * as 0 or 1. For example, name "x", assetsType ParkingSpace and type DeviceCode give the keys name
 * "x", assetsType 1 and type 1.
 */
fun JsonUtil.Companion.encodeCHAssetsPropertiesP(p: CHAssetsPropertiesP?): JSONObject {
  p ?: throw NullPointerException("CHAssetsPropertiesP is null")
  val json_ = JSONObject()
  p.name?.also { json_.put("name", it) }
  p.userType?.also { json_.put("userType", encodeCHUserType(it)) }
  p.mobilePhone?.also { json_.put("mobilePhone", it) }
  p.smsCode?.also { json_.put("smsCode", it) }
  p.assetsType?.also { json_.put("assetsType", encodeCHAssetsType(it)) }
  p.assetsId?.also { json_.put("assetsId", it) }
  p.type?.also { json_.put("type", encodeCHIdentifyType(it)) }
  return json_
}

/**
 * status is written as its review number, so ReviewFail becomes 3.
 */
fun JsonUtil.Companion.encodeCHAssetsPropertiesR(r: CHAssetsPropertiesR?): JSONObject {
  r ?: throw NullPointerException("CHAssetsPropertiesR is null")
  val json_ = JSONObject()
  r.id?.also { json_.put("id", it) }
  r.status?.also { json_.put("status", encodeCHApartmentReviewStatus(it)) }
  return json_
}

/**
 * Used by four encoders in this file. Each calls it only inside ?.also, so it never receives null
 * there.
 */
fun JsonUtil.Companion.encodeCHAssetsType(type: CHAssetsType?) = when(type) {
  CHAssetsType.Apartment -> 0
  CHAssetsType.ParkingSpace -> 1
  else -> null
}

/**
 * protocol_ goes out under the key protocol. A null content with protocol_ 2 gives {"protocol":2}.
 */
fun JsonUtil.Companion.encodeCHBindThirdApartmentsP(p: CHBindThirdApartmentsP?): JSONObject {
  p ?: throw NullPointerException("CHBindThirdApartmentsP is null")
  val json_ = JSONObject()
  p.content?.also { json_.put("content", it) }
  p.protocol_?.also { json_.put("protocol", it) }
  return json_
}

/**
 * Writes the Long times and user strings only when they are non-null.
 */
fun JsonUtil.Companion.encodeCHBuilding(building: CHBuilding?): JSONObject {
  building ?: throw NullPointerException("CHBuilding is null")
  val json_ = JSONObject()
  building.id?.also { json_.put("id", it) }
  building.communityId?.also { json_.put("communityId", it) }
  building.code?.also { json_.put("code", it) }
  building.groupId?.also { json_.put("groupId", it) }
  building.name?.also { json_.put("name", it) }
  building.createTime?.also { json_.put("createTime", it) }
  building.updateTime?.also { json_.put("updateTime", it) }
  building.createUser?.also { json_.put("createUser", it) }
  building.updateUser?.also { json_.put("updateUser", it) }
  return json_
}

/**
 * status is written as its number through encodeCHCommunityStatus. totalArea and households keep
 * their Float and Int types in the JSONObject.
 */
fun JsonUtil.Companion.encodeCHCommunity(community: CHCommunity?): JSONObject {
  community ?: throw NullPointerException("CHCommunity is null")
  val json_ = JSONObject()
  community.id?.also { json_.put("id", it) }
  community.code?.also { json_.put("code", it) }
  community.name?.also { json_.put("name", it) }
  community.isDefault?.also { json_.put("isDefault", it) }
  community.address?.also { json_.put("address", it) }
  community.status?.also { json_.put("status", encodeCHCommunityStatus(it)) }
  community.totalArea?.also { json_.put("totalArea", it) }
  community.households?.also { json_.put("households", it) }
  community.provinceName?.also { json_.put("provinceName", it) }
  community.cityName?.also { json_.put("cityName", it) }
  community.districtName?.also { json_.put("districtName", it) }
  community.createTime?.also { json_.put("createTime", it) }
  community.updateTime?.also { json_.put("updateTime", it) }
  community.createUser?.also { json_.put("createUser", it) }
  community.updateUser?.also { json_.put("updateUser", it) }
  community.customerId?.also { json_.put("customerId", it) }
  community.customerLogoUrl?.also { json_.put("customerLogoUrl", it) }
  return json_
}

/**
 * Unlock becomes 0 and Open becomes 1.
 */
fun JsonUtil.Companion.encodeCHCommunityStatus(status: CHCommunityStatus?) = when(status) {
  CHCommunityStatus.Unlock -> 0
  CHCommunityStatus.Open -> 1
  else -> null
}

/**
 * deliverStatus is written as text through encodeCHDeliverStatus, while type and assetsType are
 * written as numbers.
 */
fun JsonUtil.Companion.encodeCHCommunityUserAsset(asset: CHCommunityUserAsset?): JSONObject {
  asset ?: throw NullPointerException("CHCommunityUserAsset is null")
  val json_ = JSONObject()
  asset.id?.also { json_.put("id", it) }
  asset.type?.also { json_.put("type", encodeCHUserType(it)) }
  asset.assetsType?.also { json_.put("assetsType", encodeCHAssetsType(it)) }
  asset.name?.also { json_.put("name", it) }
  asset.fullName?.also { json_.put("fullName", it) }
  asset.isDefault?.also { json_.put("isDefault", it) }
  asset.buildingName?.also { json_.put("buildingName", it) }
  asset.effectiveTenancy?.also { json_.put("effectiveTenancy", it) }
  asset.communityId?.also { json_.put("communityId", it) }
  asset.communityName?.also { json_.put("communityName", it) }
  asset.customerId?.also { json_.put("customerId", it) }
  asset.customerName?.also { json_.put("customerName", it) }
  asset.customerLogoUrl?.also { json_.put("customerLogoUrl", it) }
  asset.deliverStatus?.also { json_.put("deliverStatus", encodeCHDeliverStatus(it)) }
  asset.provinceName?.also { json_.put("provinceName", it) }
  asset.cityName?.also { json_.put("cityName", it) }
  asset.locationId?.also { json_.put("locationId", it) }
  asset.districtName?.also { json_.put("districtName", it) }
  asset.isGateAccessVerifier?.also { json_.put("isGateAccessVerifier", it) }
  return json_
}

/**
 * Only flags that are set are written, so an unset flag is absent rather than false.
 */
fun JsonUtil.Companion.encodeCHConfiguration(configuration: CHConfiguration?): JSONObject {
  configuration ?: throw NullPointerException("CHConfiguration is null")
  val json_ = JSONObject()
  configuration.reactorListEnable?.also { json_.put("reactorListEnable", it) }
  configuration.editReactorEnable?.also { json_.put("editReactorEnable", it) }
  configuration.reactorDetailsEnable?.also { json_.put("reactorDetailsEnable", it) }
  configuration.sceneListEnable?.also { json_.put("sceneListEnable", it) }
  configuration.editSceneEnable?.also { json_.put("editSceneEnable", it) }
  configuration.sceneDetailsEnable?.also { json_.put("sceneDetailsEnable", it) }
  configuration.sceneExecuteEnable?.also { json_.put("sceneExecuteEnable", it) }
  configuration.editZoneEnable?.also { json_.put("editZoneEnable", it) }
  configuration.userPermissionsManagerEnable?.also { json_.put("userPermissionsManagerEnable", it) }
  configuration.deviceControlEnable?.also { json_.put("deviceControlEnable", it) }
  configuration.editDeviceEnable?.also { json_.put("editDeviceEnable", it) }
  configuration.customApartmentBind?.also { json_.put("customApartmentBind", it) }
  configuration.supportGateway?.also { json_.put("supportGateway", it) }
  configuration.configureNetworkEnable?.also { json_.put("configureNetworkEnable", it) }
  return json_
}

/**
 * Writes a single key when customApartmentId is set.
 */
fun JsonUtil.Companion.encodeCHCustomApartment(apartment: CHCustomApartment?): JSONObject {
  apartment ?: throw NullPointerException("CHCustomApartment is null")
  val json_ = JSONObject()
  apartment.customApartmentId?.also { json_.put("customApartmentId", it) }
  return json_
}

/**
 * Produces the exact strings decodeCHDeliverStatus matches, so encoding and then decoding gives
 * back the original constant.
 */
fun JsonUtil.Companion.encodeCHDeliverStatus(status: CHDeliverStatus?) = when(status) {
  CHDeliverStatus.DELIVER -> "DELIVER"
  CHDeliverStatus.WAIT_DELIVER -> "WAIT_DELIVER"
  else -> null
}

/**
 * A null buildingId leaves an empty object.
 */
fun JsonUtil.Companion.encodeCHGetApartmentListP(p: CHGetApartmentListP?): JSONObject {
  p ?: throw NullPointerException("CHGetApartmentListP is null")
  val json_ = JSONObject()
  p.buildingId?.also { json_.put("buildingId", it) }
  return json_
}

/**
 * A null communityId leaves an empty object.
 */
fun JsonUtil.Companion.encodeCHGetBuildingListP(p: CHGetBuildingListP?): JSONObject {
  p ?: throw NullPointerException("CHGetBuildingListP is null")
  val json_ = JSONObject()
  p.communityId?.also { json_.put("communityId", it) }
  return json_
}

/**
 * With all three fields null the result is an empty JSONObject, which _getCommunitiesList sends as
 * {}.
 */
fun JsonUtil.Companion.encodeCHGetCommunitiesListP(p: CHGetCommunitiesListP?): JSONObject {
  p ?: throw NullPointerException("CHGetCommunitiesListP is null")
  val json_ = JSONObject()
  p.isInvented?.also { json_.put("isInvented", it) }
  p.page?.also { json_.put("page", it) }
  p.size?.also { json_.put("size", it) }
  return json_
}

/**
 * Each id is written only when it is set.
 */
fun JsonUtil.Companion.encodeCHGetCommunityInfoP(p: CHGetCommunityInfoP?): JSONObject {
  p ?: throw NullPointerException("CHGetCommunityInfoP is null")
  val json_ = JSONObject()
  p.id?.also { json_.put("id", it) }
  p.customerId?.also { json_.put("customerId", it) }
  return json_
}

/**
 * assetsType is written as 0 or 1. page and size stay Ints.
 */
fun JsonUtil.Companion.encodeCHGetCommunityUserAssetsListP(p: CHGetCommunityUserAssetsListP?): JSONObject {
  p ?: throw NullPointerException("CHGetCommunityUserAssetsListP is null")
  val json_ = JSONObject()
  p.assetsType?.also { json_.put("assetsType", encodeCHAssetsType(it)) }
  p.page?.also { json_.put("page", it) }
  p.size?.also { json_.put("size", it) }
  return json_
}

/**
 * Both filters are optional keys.
 */
fun JsonUtil.Companion.encodeCHGetGroupListP(p: CHGetGroupListP?): JSONObject {
  p ?: throw NullPointerException("CHGetGroupListP is null")
  val json_ = JSONObject()
  p.communityId?.also { json_.put("communityId", it) }
  p.customerId?.also { json_.put("customerId", it) }
  return json_
}

/**
 * Only the paging numbers are written.
 */
fun JsonUtil.Companion.encodeCHGetIdentifyRecordsP(p: CHGetIdentifyRecordsP?): JSONObject {
  p ?: throw NullPointerException("CHGetIdentifyRecordsP is null")
  val json_ = JSONObject()
  p.page?.also { json_.put("page", it) }
  p.size?.also { json_.put("size", it) }
  return json_
}

/**
 * linkUrl is the only key.
 */
fun JsonUtil.Companion.encodeCHGetLinkURLAuthCodeP(p: CHGetLinkURLAuthCodeP?): JSONObject {
  p ?: throw NullPointerException("CHGetLinkURLAuthCodeP is null")
  val json_ = JSONObject()
  p.linkUrl?.also { json_.put("linkUrl", it) }
  return json_
}

/**
 * expiredTime is written as the Long it holds.
 */
fun JsonUtil.Companion.encodeCHGetLinkURLAuthCodeR(r: CHGetLinkURLAuthCodeR?): JSONObject {
  r ?: throw NullPointerException("CHGetLinkURLAuthCodeR is null")
  val json_ = JSONObject()
  r.authCode?.also { json_.put("authCode", it) }
  r.expiredTime?.also { json_.put("expiredTime", it) }
  return json_
}

/**
 * encryptData is written as the string it holds.
 */
fun JsonUtil.Companion.encodeCHGetWeijuApartmentP(p: CHGetWeijuApartmentP?): JSONObject {
  p ?: throw NullPointerException("CHGetWeijuApartmentP is null")
  val json_ = JSONObject()
  p.encryptData?.also { json_.put("encryptData", it) }
  return json_
}

/**
 * Three optional string keys.
 */
fun JsonUtil.Companion.encodeCHGroup(group: CHGroup?): JSONObject {
  group ?: throw NullPointerException("CHGroup is null")
  val json_ = JSONObject()
  group.id?.also { json_.put("id", it) }
  group.code?.also { json_.put("code", it) }
  group.name?.also { json_.put("name", it) }
  return json_
}

/**
 * bindTime is written as a String, mirroring decodeCHHomeID.
 */
fun JsonUtil.Companion.encodeCHHomeID(homeId: CHHomeID?): JSONObject {
  homeId ?: throw NullPointerException("CHHomeID is null")
  val json_ = JSONObject()
  homeId.id?.also { json_.put("id", it) }
  homeId.customApartmentId?.also { json_.put("customApartmentId", it) }
  homeId.name?.also { json_.put("name", it) }
  homeId.phone?.also { json_.put("phone", it) }
  homeId.bindTime?.also { json_.put("bindTime", it) }
  return json_
}

/**
 * verifyStatus uses the review numbers 1 to 3, while assetsType and userType use their own
 * encoders.
 */
fun JsonUtil.Companion.encodeCHIdentifyRecordInfo(info: CHIdentifyRecordInfo?): JSONObject {
  info ?: throw NullPointerException("CHIdentifyRecordInfo is null")
  val json_ = JSONObject()
  info.id?.also { json_.put("id", it) }
  info.assetsFullName?.also { json_.put("assetsFullName", it) }
  info.assetsType?.also { json_.put("assetsType", encodeCHAssetsType(it)) }
  info.userName?.also { json_.put("userName", it) }
  info.userType?.also { json_.put("userType", encodeCHUserType(it)) }
  info.mobilePhone?.also { json_.put("mobilePhone", it) }
  info.certificateNumber?.also { json_.put("certificateNumber", it) }
  info.verifyStatus?.also { json_.put("verifyStatus", encodeCHApartmentReviewStatus(it)) }
  info.submitTime?.also { json_.put("submitTime", it) }
  info.errorMsg?.also { json_.put("errorMsg", it) }
  info.verifyTime?.also { json_.put("verifyTime", it) }
  return json_
}

/**
 * CommunityCode becomes 0 and DeviceCode becomes 1.
 */
fun JsonUtil.Companion.encodeCHIdentifyType(type: CHIdentifyType?) = when(type) {
  CHIdentifyType.CommunityCode -> 0
  CHIdentifyType.DeviceCode -> 1
  else -> null
}

/**
 * Three optional string keys.
 */
fun JsonUtil.Companion.encodeCHSmartGateway(gateway: CHSmartGateway?): JSONObject {
  gateway ?: throw NullPointerException("CHSmartGateway is null")
  val json_ = JSONObject()
  gateway.id?.also { json_.put("id", it) }
  gateway.sn?.also { json_.put("sn", it) }
  gateway.name?.also { json_.put("name", it) }
  return json_
}

/**
 * Nested models are put as JSONObject values, not as strings, so the output holds real nested
 * objects. decodeCHSmarthomeConfiguration reads them back through getString and parses them again.
 */
fun JsonUtil.Companion.encodeCHSmarthomeConfiguration(configuration: CHSmarthomeConfiguration?): JSONObject {
  configuration ?: throw NullPointerException("CHSmarthomeConfiguration is null")
  val json_ = JSONObject()
  configuration.protocol_?.also { json_.put("protocol", it) }
  configuration.smartGateway?.also { json_.put("smartGateway", encodeCHSmartGateway(it)) }
  configuration.customApartment?.also { json_.put("customApartment", encodeCHCustomApartment(it)) }
  configuration.config?.also { json_.put("config", encodeCHConfiguration(it)) }
  return json_
}

/**
 * customApartmentId is the only key.
 */
fun JsonUtil.Companion.encodeCHUnbindOpenHomeIdP(p: CHUnbindOpenHomeIdP?): JSONObject {
  p ?: throw NullPointerException("CHUnbindOpenHomeIdP is null")
  val json_ = JSONObject()
  p.customApartmentId?.also { json_.put("customApartmentId", it) }
  return json_
}

/**
 * Four optional string keys.
 */
fun JsonUtil.Companion.encodeCHWeijuApartmentInfo(info: CHWeijuApartmentInfo?): JSONObject {
  info ?: throw NullPointerException("CHWeijuApartmentInfo is null")
  val json_ = JSONObject()
  info.id?.also { json_.put("id", it) }
  info.communityId?.also { json_.put("communityId", it) }
  info.communityName?.also { json_.put("communityName", it) }
  info.apartmentfullName?.also { json_.put("apartmentfullName", it) }
  return json_
}

/**
 * url is the only key.
 */
fun JsonUtil.Companion.encodeCHWhitelist(whitelist: CHWhitelist?): JSONObject {
  whitelist ?: throw NullPointerException("CHWhitelist is null")
  val json_ = JSONObject()
  whitelist.url?.also { json_.put("url", it) }
  return json_
}

/**
 * Every argument defaults to null, and encodeCHAssetsPropertiesP leaves null arguments out of the
 * POST body. A call with no arguments therefore posts {}.
 */
fun WebApi.Companion.assetsProperties(name: String? = null, userType: CHUserType? = null, mobilePhone: String? = null, smsCode: String? = null, assetsType: CHAssetsType? = null, assetsId: String? = null, type: CHIdentifyType? = null) = _assetsProperties(CHAssetsPropertiesP(name = name, userType = userType, mobilePhone = mobilePhone, smsCode = smsCode, assetsType = assetsType, assetsId = assetsId, type = type))

/**
 * Both arguments are optional. protocol_ reaches the body under the key protocol.
 */
fun WebApi.Companion.bindThirdApartments(content: String? = null, protocol_: Int? = null) = _bindThirdApartments(CHBindThirdApartmentsP(content = content, protocol_ = protocol_))

/**
 * PUTs to a path built from userAssetsId, with no body and no mapper. The id is placed in the path
 * as given, and this function does no escaping.
 */
fun WebApi.Companion.changeUserAssets(userAssetsId: String) = WebApi.requireInstance().request(ServerType.Saas, HttpMethod.PUT, path = "/users/userAssets/${userAssetsId}")

/**
 * A null buildingId sends an empty body.
 */
fun WebApi.Companion.getApartmentList(buildingId: String? = null) = _getApartmentList(CHGetApartmentListP(buildingId = buildingId))

/**
 * A null communityId sends an empty body.
 */
fun WebApi.Companion.getBuildingList(communityId: String? = null) = _getBuildingList(CHGetBuildingListP(communityId = communityId))

/**
 * getCommunitiesList(page = 1, size = 20) builds the parameters with isInvented null, so the body
 * holds only page 1 and size 20.
 */
fun WebApi.Companion.getCommunitiesList(isInvented: Boolean? = null, page: Int? = null, size: Int? = null) = _getCommunitiesList(CHGetCommunitiesListP(isInvented = isInvented, page = page, size = size))

/**
 * Both ids are optional, and only the set ones reach the body.
 */
fun WebApi.Companion.getCommunityInfo(id: String? = null, customerId: String? = null) = _getCommunityInfo(CHGetCommunityInfoP(id = id, customerId = customerId))

/**
 * getCommunityUserAssetsList(assetsType = CHAssetsType.ParkingSpace) sends assetsType 1 with no
 * paging keys.
 */
fun WebApi.Companion.getCommunityUserAssetsList(assetsType: CHAssetsType? = null, page: Int? = null, size: Int? = null) = _getCommunityUserAssetsList(CHGetCommunityUserAssetsListP(assetsType = assetsType, page = page, size = size))

/**
 * Both filters are optional.
 */
fun WebApi.Companion.getGroupList(communityId: String? = null, customerId: String? = null) = _getGroupList(CHGetGroupListP(communityId = communityId, customerId = customerId))

/**
 * Omitting page and size sends {}.
 */
fun WebApi.Companion.getIdentifyRecords(page: Int? = null, size: Int? = null) = _getIdentifyRecords(CHGetIdentifyRecordsP(page = page, size = size))

/**
 * linkUrl defaults to null, in which case the POST body is {}.
 */
fun WebApi.Companion.getLinkURLAuthCode(linkUrl: String? = null) = _getLinkURLAuthCode(CHGetLinkURLAuthCodeP(linkUrl = linkUrl))

/**
 * No page or size is sent, although the result still comes with its list metadata because
 * isList is true.
 */
fun WebApi.Companion.getOpenHomeIds() = WebApi.requireInstance().requestData<ValuePair<Array<CHHomeID>, GHSaasListResult>, Array<CHHomeID>>(ServerType.Saas, HttpMethod.GET, path = "/smarthome/custom/apartments", mapper = OpenHomeIdsDecoder, isList = true)

/**
 * Takes no parameters and sends no json body. SmarthomeConfigurationDecoder maps the reply to a
 * nullable CHSmarthomeConfiguration.
 */
fun WebApi.Companion.getSmarthomeConfiguration() = WebApi.requireInstance().requestData<CHSmarthomeConfiguration, CHSmarthomeConfiguration?>(ServerType.Saas, HttpMethod.GET, path = "/smarthome/configurations", mapper = SmarthomeConfigurationDecoder)

/**
 * Uses the same path as changeUserAssets but with GET, and maps the reply to a nullable
 * CHCommunityUserAsset.
 */
fun WebApi.Companion.getUserAssetsInfo(userAssetsId: String) = WebApi.requireInstance().requestData<CHCommunityUserAsset, CHCommunityUserAsset?>(ServerType.Saas, HttpMethod.GET, path = "/users/userAssets/${userAssetsId}", mapper = UserAssetsInfoDecoder)

/**
 * A null encryptData sends an empty body.
 */
fun WebApi.Companion.getWeijuApartment(encryptData: String? = null) = _getWeijuApartment(CHGetWeijuApartmentP(encryptData = encryptData))

/**
 * Returns Array<CHWhitelist> without isList, so no GHSaasListResult comes with the items.
 */
fun WebApi.Companion.getWhitelists() = WebApi.requireInstance().requestData<Array<CHWhitelist>, Array<CHWhitelist>>(ServerType.Saas, HttpMethod.GET, path = "/users/app/redirectUrlAuth/whitelists", mapper = WhitelistsDecoder)

/**
 * Sends the id to the unBind endpoint and decodes no reply model.
 */
fun WebApi.Companion.unbindOpenHomeId(customApartmentId: String? = null) = _unbindOpenHomeId(CHUnbindOpenHomeIdP(customApartmentId = customApartmentId))
