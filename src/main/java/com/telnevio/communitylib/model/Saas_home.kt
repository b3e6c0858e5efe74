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
 * Every property is nullable with a null default, so callers set only what a request needs; the
 * null ones are left out of the encoded body.
 */
data class CHAssetsPropertiesP(
    val name: String? = null,
    val userType: CHUserType? = null,
    val mobilePhone: String? = null,
    val smsCode: String? = null,
    val assetsType: CHAssetsType? = null,
    val assetsId: String? = null,
    val type: CHIdentifyType? = null,
)

data class CHAssetsPropertiesR(
    val id: String? = null,
    /**
     * 审核状态 1:未审核，2:审核通过，3:审核失败
     */
    val status: CHApartmentReviewStatus? = null,
)

/**
 * protocol_ is written to and read from the JSON key "protocol"; only the Kotlin name carries the
 * underscore.
 */
data class CHBindThirdApartmentsP(
    val content: String? = null,
    val protocol_: Int? = null,
)

data class CHCustomApartment(
    val customApartmentId: String? = null,
)

data class CHGetApartmentListP(
    val buildingId: String? = null,
)

data class CHGetBuildingListP(
    val communityId: String? = null,
)

data class CHGetCommunitiesListP(
    val isInvented: Boolean? = null,
    val page: Int? = null,
    val size: Int? = null,
)

data class CHGetCommunityInfoP(
    val id: String? = null,
    val customerId: String? = null,
)

data class CHGetCommunityUserAssetsListP(
    val assetsType: CHAssetsType? = null,
    val page: Int? = null,
    val size: Int? = null,
)

data class CHGetGroupListP(
    val communityId: String? = null,
    val customerId: String? = null,
)

data class CHGetIdentifyRecordsP(
    val page: Int? = null,
    val size: Int? = null,
)

data class CHGetLinkURLAuthCodeP(
    val linkUrl: String? = null,
)

data class CHGetLinkURLAuthCodeR(
    val authCode: String? = null,
    val expiredTime: Long? = null,
)

data class CHGetWeijuApartmentP(
    val encryptData: String? = null,
)

data class CHGroup(
    val id: String? = null,
    val code: String? = null,
    val name: String? = null,
)

data class CHHomeID(
    val id: String? = null,
    val customApartmentId: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val bindTime: String? = null,
)

data class CHIdentifyRecordInfo(
    val id: String? = null,
    val assetsFullName: String? = null,
    val assetsType: CHAssetsType? = null,
    val userName: String? = null,
    val userType: CHUserType? = null,
    val mobilePhone: String? = null,
    val certificateNumber: String? = null,
    val verifyStatus: CHApartmentReviewStatus? = null,
    val submitTime: Long? = null,
    val errorMsg: String? = null,
    val verifyTime: Long? = null,
)

data class CHSmartGateway(
    val id: String? = null,
    val sn: String? = null,
    val name: String? = null,
)

data class CHUnbindOpenHomeIdP(
    val customApartmentId: String? = null,
)

data class CHWeijuApartmentInfo(
    val id: String? = null,
    val communityId: String? = null,
    val communityName: String? = null,
    val apartmentfullName: String? = null,
)

data class CHWhitelist(
    val url: String? = null,
)

/**
 * The body comes from the matching encoder turned into text. Because p is a non-null parameter,
 * the encoder never throws here, and an all-null request still sends "{}".
 */
private fun WebApi.Companion._assetsProperties(p: CHAssetsPropertiesP) = WebApi.instance().request<CHAssetsPropertiesR>(ServerType.Saas, HttpMethod.POST, path = "/users/assets/identify", body = JsonUtil.encodeCHAssetsPropertiesP(p).toString(), parser = JsonUtil::decodeCHAssetsPropertiesR)

private fun WebApi.Companion._bindThirdApartments(p: CHBindThirdApartmentsP) = WebApi.instance().request<CHCustomApartment>(ServerType.Saas, HttpMethod.POST, path = "/smarthome/custom/apartments:bind", body = JsonUtil.encodeCHBindThirdApartmentsP(p).toString(), parser = JsonUtil::decodeCHCustomApartment)

/**
 * The declared result is an array, but the parser given here decodes a single CHApartment object.
 */
private fun WebApi.Companion._getApartmentList(p: CHGetApartmentListP) = WebApi.instance().request<Array<CHApartment>>(ServerType.Saas, HttpMethod.GET, path = "/users/apartments", body = JsonUtil.encodeCHGetApartmentListP(p).toString(), parser = JsonUtil::decodeCHApartment)

private fun WebApi.Companion._getBuildingList(p: CHGetBuildingListP) = WebApi.instance().request<Array<CHBuilding>>(ServerType.Saas, HttpMethod.GET, path = "/users/buildings", body = JsonUtil.encodeCHGetBuildingListP(p).toString(), parser = JsonUtil::decodeCHBuilding)

// withListResult = true: the items come together with the list result
private fun WebApi.Companion._getCommunitiesList(p: CHGetCommunitiesListP) = WebApi.instance().request<ValuePair<Array<CHCommunity>, GHSaasListResult>>(ServerType.Saas, HttpMethod.GET, path = "/users/communities", body = JsonUtil.encodeCHGetCommunitiesListP(p).toString(), parser = JsonUtil::decodeCHCommunity, withListResult = true)

private fun WebApi.Companion._getCommunityInfo(p: CHGetCommunityInfoP) = WebApi.instance().request<CHCommunity>(ServerType.Saas, HttpMethod.GET, path = "/users/communities/detail", body = JsonUtil.encodeCHGetCommunityInfoP(p).toString(), parser = JsonUtil::decodeCHCommunity)

private fun WebApi.Companion._getCommunityUserAssetsList(p: CHGetCommunityUserAssetsListP) = WebApi.instance().request<ValuePair<Array<CHCommunityUserAsset>, GHSaasListResult>>(ServerType.Saas, HttpMethod.GET, path = "/users/userAssets", body = JsonUtil.encodeCHGetCommunityUserAssetsListP(p).toString(), parser = JsonUtil::decodeCHCommunityUserAsset, withListResult = true)

private fun WebApi.Companion._getGroupList(p: CHGetGroupListP) = WebApi.instance().request<Array<CHGroup>>(ServerType.Saas, HttpMethod.GET, path = "/users/groups", body = JsonUtil.encodeCHGetGroupListP(p).toString(), parser = JsonUtil::decodeCHGroup)

private fun WebApi.Companion._getIdentifyRecords(p: CHGetIdentifyRecordsP) = WebApi.instance().request<ValuePair<Array<CHIdentifyRecordInfo>, GHSaasListResult>>(ServerType.Saas, HttpMethod.GET, path = "/users/identify/records", body = JsonUtil.encodeCHGetIdentifyRecordsP(p).toString(), parser = JsonUtil::decodeCHIdentifyRecordInfo, withListResult = true)

private fun WebApi.Companion._getLinkURLAuthCode(p: CHGetLinkURLAuthCodeP) = WebApi.instance().request<CHGetLinkURLAuthCodeR>(ServerType.Saas, HttpMethod.POST, path = "/users/authCode", body = JsonUtil.encodeCHGetLinkURLAuthCodeP(p).toString(), parser = JsonUtil::decodeCHGetLinkURLAuthCodeR)

private fun WebApi.Companion._getWeijuApartment(p: CHGetWeijuApartmentP) = WebApi.instance().request<CHWeijuApartmentInfo>(ServerType.Saas, HttpMethod.POST, path = "/users/assets/identity/qrcode/device", body = JsonUtil.encodeCHGetWeijuApartmentP(p).toString(), parser = JsonUtil::decodeCHWeijuApartmentInfo)

/**
 * No parser is given, so this call yields no decoded value.
 */
private fun WebApi.Companion._unbindOpenHomeId(p: CHUnbindOpenHomeIdP) = WebApi.instance().requestUnit(ServerType.Saas, HttpMethod.POST, path = "/smarthome/custom/apartments:unBind", body = JsonUtil.encodeCHUnbindOpenHomeIdP(p).toString())

/**
 * This returns null for empty input and for any exception while parsing, after printing the stack
 * trace. A caller therefore cannot tell a missing body from malformed JSON. Every object decoder
 * in this file follows the same contract.
 */
fun JsonUtil.Companion.decodeCHApartment(json: String?): CHApartment? {
  try {
    // This check runs before JSONObject is built, so null or empty input returns null without an
    // exception being printed.
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHApartment(
      id = json_.getStringOrNull("id"),
      code = json_.getStringOrNull("code"),
      buildingId = json_.getStringOrNull("buildingId"),
      groupId = json_.getStringOrNull("groupId"),
      communityId = json_.getStringOrNull("communityId"),
      name = json_.getStringOrNull("name"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * A null status returns null straight away through the elvis. Text that toIntOrNull cannot read,
 * such as "" or "1.0", also gives null, as does any integer other than 0 or 1.
 */
fun JsonUtil.Companion.decodeCHApartmentAuthenticationStatus(status: String?) = when(status?.toIntOrNull() ?: return null) {
  0 -> CHApartmentAuthenticationStatus.UnAuthticed
  1 -> CHApartmentAuthenticationStatus.Authenticed
  else -> null
}

fun JsonUtil.Companion.decodeCHApartmentEnableStatus(status: String?) = when(status?.toIntOrNull() ?: return null) {
  0 -> CHApartmentEnableStatus.Unable
  1 -> CHApartmentEnableStatus.Enable
  else -> null
}

/**
 * Review codes start at 1, while the other integer enums here start at 0. So "1" maps to UnReview,
 * "2" to ReviewSuccess and "3" to ReviewFail. "0", any other integer, or text that toIntOrNull
 * cannot read gives null. This mapping must mirror encodeCHApartmentReviewStatus.
 */
fun JsonUtil.Companion.decodeCHApartmentReviewStatus(status: String?) = when(status?.toIntOrNull() ?: return null) {
  1 -> CHApartmentReviewStatus.UnReview
  2 -> CHApartmentReviewStatus.ReviewSuccess
  3 -> CHApartmentReviewStatus.ReviewFail
  else -> null
}

fun JsonUtil.Companion.decodeCHApartmentSource(source: String?) = when(source?.toIntOrNull() ?: return null) {
  0 -> CHApartmentSource.App
  1 -> CHApartmentSource.Web
  else -> null
}

fun JsonUtil.Companion.decodeCHAssetsPropertiesP(json: String?): CHAssetsPropertiesP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    // An enum field is read only when its key exists and is not JSON null. Its text then goes to
    // the matching enum decoder, so a code that decoder does not know leaves just that field null.
    return CHAssetsPropertiesP(
      name = json_.getStringOrNull("name"),
      userType = decodeCHUserType(if(!json_.has("userType") || json_.isNull("userType")) null else json_.getString("userType")),
      mobilePhone = json_.getStringOrNull("mobilePhone"),
      smsCode = json_.getStringOrNull("smsCode"),
      assetsType = decodeCHAssetsType(if(!json_.has("assetsType") || json_.isNull("assetsType")) null else json_.getString("assetsType")),
      assetsId = json_.getStringOrNull("assetsId"),
      type = decodeCHIdentifyType(if(!json_.has("type") || json_.isNull("type")) null else json_.getString("type")),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHAssetsPropertiesR(json: String?): CHAssetsPropertiesR? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHAssetsPropertiesR(
      id = json_.getStringOrNull("id"),
      status = decodeCHApartmentReviewStatus(if(!json_.has("status") || json_.isNull("status")) null else json_.getString("status")),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * 0 maps to Apartment and 1 to ParkingSpace. encodeCHAssetsType uses the same codes, so the two
 * functions must change together.
 */
fun JsonUtil.Companion.decodeCHAssetsType(type: String?) = when(type?.toIntOrNull() ?: return null) {
  0 -> CHAssetsType.Apartment
  1 -> CHAssetsType.ParkingSpace
  else -> null
}

fun JsonUtil.Companion.decodeCHBindThirdApartmentsP(json: String?): CHBindThirdApartmentsP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHBindThirdApartmentsP(
      content = json_.getStringOrNull("content"),
      protocol_ = json_.getIntOrNull("protocol"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHBuilding(json: String?): CHBuilding? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHBuilding(
      id = json_.getStringOrNull("id"),
      communityId = json_.getStringOrNull("communityId"),
      code = json_.getStringOrNull("code"),
      groupId = json_.getStringOrNull("groupId"),
      name = json_.getStringOrNull("name"),
      createTime = json_.getLongOrNull("createTime"),
      updateTime = json_.getLongOrNull("updateTime"),
      createUser = json_.getStringOrNull("createUser"),
      updateUser = json_.getStringOrNull("updateUser"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * status is decoded through decodeCHCommunityStatus, where 0 maps to Unlock and 1 to Open;
 * totalArea is read as a Float.
 */
fun JsonUtil.Companion.decodeCHCommunity(json: String?): CHCommunity? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHCommunity(
      id = json_.getStringOrNull("id"),
      code = json_.getStringOrNull("code"),
      name = json_.getStringOrNull("name"),
      isDefault = json_.getBooleanOrNull("isDefault"),
      address = json_.getStringOrNull("address"),
      status = decodeCHCommunityStatus(if(!json_.has("status") || json_.isNull("status")) null else json_.getString("status")),
      totalArea = json_.getFloatOrNull("totalArea"),
      households = json_.getIntOrNull("households"),
      provinceName = json_.getStringOrNull("provinceName"),
      cityName = json_.getStringOrNull("cityName"),
      districtName = json_.getStringOrNull("districtName"),
      createTime = json_.getLongOrNull("createTime"),
      updateTime = json_.getLongOrNull("updateTime"),
      createUser = json_.getStringOrNull("createUser"),
      updateUser = json_.getStringOrNull("updateUser"),
      customerId = json_.getStringOrNull("customerId"),
      customerLogoUrl = json_.getStringOrNull("customerLogoUrl"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHCommunityStatus(status: String?) = when(status?.toIntOrNull() ?: return null) {
  0 -> CHCommunityStatus.Unlock
  1 -> CHCommunityStatus.Open
  else -> null
}

/**
 * The key "type" is decoded as a user type, while "assetsType" is decoded as an assets type; the
 * two keys use different enums. isGateAccessVerifier is read as an Int, not a Boolean like
 * isDefault.
 */
fun JsonUtil.Companion.decodeCHCommunityUserAsset(json: String?): CHCommunityUserAsset? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHCommunityUserAsset(
      id = json_.getStringOrNull("id"),
      type = decodeCHUserType(if(!json_.has("type") || json_.isNull("type")) null else json_.getString("type")),
      assetsType = decodeCHAssetsType(if(!json_.has("assetsType") || json_.isNull("assetsType")) null else json_.getString("assetsType")),
      name = json_.getStringOrNull("name"),
      fullName = json_.getStringOrNull("fullName"),
      isDefault = json_.getBooleanOrNull("isDefault"),
      buildingName = json_.getStringOrNull("buildingName"),
      effectiveTenancy = json_.getStringOrNull("effectiveTenancy"),
      communityId = json_.getStringOrNull("communityId"),
      communityName = json_.getStringOrNull("communityName"),
      customerId = json_.getStringOrNull("customerId"),
      customerName = json_.getStringOrNull("customerName"),
      customerLogoUrl = json_.getStringOrNull("customerLogoUrl"),
      deliverStatus = decodeCHDeliverStatus(if(!json_.has("deliverStatus") || json_.isNull("deliverStatus")) null else json_.getString("deliverStatus")),
      provinceName = json_.getStringOrNull("provinceName"),
      cityName = json_.getStringOrNull("cityName"),
      locationId = json_.getStringOrNull("locationId"),
      districtName = json_.getStringOrNull("districtName"),
      isGateAccessVerifier = json_.getIntOrNull("isGateAccessVerifier"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHConfiguration(json: String?): CHConfiguration? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHConfiguration(
      reactorListEnable = json_.getBooleanOrNull("reactorListEnable"),
      editReactorEnable = json_.getBooleanOrNull("editReactorEnable"),
      reactorDetailsEnable = json_.getBooleanOrNull("reactorDetailsEnable"),
      sceneListEnable = json_.getBooleanOrNull("sceneListEnable"),
      editSceneEnable = json_.getBooleanOrNull("editSceneEnable"),
      sceneDetailsEnable = json_.getBooleanOrNull("sceneDetailsEnable"),
      sceneExecuteEnable = json_.getBooleanOrNull("sceneExecuteEnable"),
      editZoneEnable = json_.getBooleanOrNull("editZoneEnable"),
      userPermissionsManagerEnable = json_.getBooleanOrNull("userPermissionsManagerEnable"),
      deviceControlEnable = json_.getBooleanOrNull("deviceControlEnable"),
      editDeviceEnable = json_.getBooleanOrNull("editDeviceEnable"),
      customApartmentBind = json_.getBooleanOrNull("customApartmentBind"),
      supportGateway = json_.getBooleanOrNull("supportGateway"),
      configureNetworkEnable = json_.getBooleanOrNull("configureNetworkEnable"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHCustomApartment(json: String?): CHCustomApartment? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHCustomApartment(
      customApartmentId = json_.getStringOrNull("customApartmentId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Unlike the other enum decoders, this one matches raw text instead of an integer, and the match
 * is case sensitive. "deliver" or " DELIVER" both give null.
 */
fun JsonUtil.Companion.decodeCHDeliverStatus(status: String?) = when(status ?: return null) {
  "DELIVER" -> CHDeliverStatus.DELIVER
  "WAIT_DELIVER" -> CHDeliverStatus.WAIT_DELIVER
  else -> null
}

fun JsonUtil.Companion.decodeCHGetApartmentListP(json: String?): CHGetApartmentListP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetApartmentListP(
      buildingId = json_.getStringOrNull("buildingId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHGetBuildingListP(json: String?): CHGetBuildingListP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetBuildingListP(
      communityId = json_.getStringOrNull("communityId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHGetCommunitiesListP(json: String?): CHGetCommunitiesListP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetCommunitiesListP(
      isInvented = json_.getBooleanOrNull("isInvented"),
      page = json_.getIntOrNull("page"),
      size = json_.getIntOrNull("size"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHGetCommunityInfoP(json: String?): CHGetCommunityInfoP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetCommunityInfoP(
      id = json_.getStringOrNull("id"),
      customerId = json_.getStringOrNull("customerId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHGetCommunityUserAssetsListP(json: String?): CHGetCommunityUserAssetsListP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetCommunityUserAssetsListP(
      assetsType = decodeCHAssetsType(if(!json_.has("assetsType") || json_.isNull("assetsType")) null else json_.getString("assetsType")),
      page = json_.getIntOrNull("page"),
      size = json_.getIntOrNull("size"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHGetGroupListP(json: String?): CHGetGroupListP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetGroupListP(
      communityId = json_.getStringOrNull("communityId"),
      customerId = json_.getStringOrNull("customerId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHGetIdentifyRecordsP(json: String?): CHGetIdentifyRecordsP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetIdentifyRecordsP(
      page = json_.getIntOrNull("page"),
      size = json_.getIntOrNull("size"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHGetLinkURLAuthCodeP(json: String?): CHGetLinkURLAuthCodeP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetLinkURLAuthCodeP(
      linkUrl = json_.getStringOrNull("linkUrl"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHGetLinkURLAuthCodeR(json: String?): CHGetLinkURLAuthCodeR? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetLinkURLAuthCodeR(
      authCode = json_.getStringOrNull("authCode"),
      expiredTime = json_.getLongOrNull("expiredTime"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHGetWeijuApartmentP(json: String?): CHGetWeijuApartmentP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGetWeijuApartmentP(
      encryptData = json_.getStringOrNull("encryptData"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHGroup(json: String?): CHGroup? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHGroup(
      id = json_.getStringOrNull("id"),
      code = json_.getStringOrNull("code"),
      name = json_.getStringOrNull("name"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHHomeID(json: String?): CHHomeID? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHHomeID(
      id = json_.getStringOrNull("id"),
      customApartmentId = json_.getStringOrNull("customApartmentId"),
      name = json_.getStringOrNull("name"),
      phone = json_.getStringOrNull("phone"),
      bindTime = json_.getStringOrNull("bindTime"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * verifyStatus uses the same 1 to 3 review codes as CHAssetsPropertiesR.status, so both go through
 * decodeCHApartmentReviewStatus.
 */
fun JsonUtil.Companion.decodeCHIdentifyRecordInfo(json: String?): CHIdentifyRecordInfo? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHIdentifyRecordInfo(
      id = json_.getStringOrNull("id"),
      assetsFullName = json_.getStringOrNull("assetsFullName"),
      assetsType = decodeCHAssetsType(if(!json_.has("assetsType") || json_.isNull("assetsType")) null else json_.getString("assetsType")),
      userName = json_.getStringOrNull("userName"),
      userType = decodeCHUserType(if(!json_.has("userType") || json_.isNull("userType")) null else json_.getString("userType")),
      mobilePhone = json_.getStringOrNull("mobilePhone"),
      certificateNumber = json_.getStringOrNull("certificateNumber"),
      verifyStatus = decodeCHApartmentReviewStatus(if(!json_.has("verifyStatus") || json_.isNull("verifyStatus")) null else json_.getString("verifyStatus")),
      submitTime = json_.getLongOrNull("submitTime"),
      errorMsg = json_.getStringOrNull("errorMsg"),
      verifyTime = json_.getLongOrNull("verifyTime"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * 0 maps to CommunityCode and 1 to DeviceCode. This must stay in step with encodeCHIdentifyType.
 */
fun JsonUtil.Companion.decodeCHIdentifyType(type: String?) = when(type?.toIntOrNull() ?: return null) {
  0 -> CHIdentifyType.CommunityCode
  1 -> CHIdentifyType.DeviceCode
  else -> null
}

fun JsonUtil.Companion.decodeCHSmartGateway(json: String?): CHSmartGateway? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHSmartGateway(
      id = json_.getStringOrNull("id"),
      sn = json_.getStringOrNull("sn"),
      name = json_.getStringOrNull("name"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * Each nested part (smartGateway, customApartment, config) is read back as text and handed to its
 * own decoder, which parses it again. A nested decoder that cannot parse its text returns null for
 * that one field, and the other fields of the configuration still decode.
 */
fun JsonUtil.Companion.decodeCHSmarthomeConfiguration(json: String?): CHSmarthomeConfiguration? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHSmarthomeConfiguration(
      protocol_ = json_.getIntOrNull("protocol"),
      smartGateway = decodeCHSmartGateway(if(!json_.has("smartGateway") || json_.isNull("smartGateway")) null else json_.getString("smartGateway")),
      customApartment = decodeCHCustomApartment(if(!json_.has("customApartment") || json_.isNull("customApartment")) null else json_.getString("customApartment")),
      config = decodeCHConfiguration(if(!json_.has("config") || json_.isNull("config")) null else json_.getString("config")),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHUnbindOpenHomeIdP(json: String?): CHUnbindOpenHomeIdP? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHUnbindOpenHomeIdP(
      customApartmentId = json_.getStringOrNull("customApartmentId"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHWeijuApartmentInfo(json: String?): CHWeijuApartmentInfo? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHWeijuApartmentInfo(
      id = json_.getStringOrNull("id"),
      communityId = json_.getStringOrNull("communityId"),
      communityName = json_.getStringOrNull("communityName"),
      apartmentfullName = json_.getStringOrNull("apartmentfullName"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

fun JsonUtil.Companion.decodeCHWhitelist(json: String?): CHWhitelist? {
  try {
    if ( StringUtil2.isEmpty(json) ) {
      return null
    }
    val json_ = JSONObject(json)
    return CHWhitelist(
      url = json_.getStringOrNull("url"),
    )
  } catch (e: Exception) {
    e.printStackTrace()
    return null
  }
}

/**
 * A null argument throws NullPointerException instead of producing an empty object. Null
 * properties are left out rather than written as JSON null, so an apartment with every property
 * null encodes to {}.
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

fun JsonUtil.Companion.encodeCHApartmentAuthenticationStatus(status: CHApartmentAuthenticationStatus?) = when(status ?: return null) {
  CHApartmentAuthenticationStatus.UnAuthticed -> 0
  CHApartmentAuthenticationStatus.Authenticed -> 1
  else -> null
}

fun JsonUtil.Companion.encodeCHApartmentEnableStatus(status: CHApartmentEnableStatus?) = when(status ?: return null) {
  CHApartmentEnableStatus.Unable -> 0
  CHApartmentEnableStatus.Enable -> 1
  else -> null
}

/**
 * This is the mirror of decodeCHApartmentReviewStatus. For example, ReviewFail encodes to 3, and 3
 * decodes back to ReviewFail. Changing a code here without changing it there breaks the round trip
 * for status and verifyStatus.
 */
fun JsonUtil.Companion.encodeCHApartmentReviewStatus(status: CHApartmentReviewStatus?) = when(status ?: return null) {
  CHApartmentReviewStatus.UnReview -> 1
  CHApartmentReviewStatus.ReviewSuccess -> 2
  CHApartmentReviewStatus.ReviewFail -> 3
  else -> null
}

fun JsonUtil.Companion.encodeCHApartmentSource(source: CHApartmentSource?) = when(source ?: return null) {
  CHApartmentSource.App -> 0
  CHApartmentSource.Web -> 1
  else -> null
}

/**
 * Enum properties are written as integer codes through the encodeCH helpers. For example,
 * assetsType = ParkingSpace with type = DeviceCode gives {"assetsType":1,"type":1}, and userType
 * adds its own code the same way.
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

fun JsonUtil.Companion.encodeCHAssetsPropertiesR(r: CHAssetsPropertiesR?): JSONObject {
  r ?: throw NullPointerException("CHAssetsPropertiesR is null")
  val json_ = JSONObject()
  r.id?.also { json_.put("id", it) }
  r.status?.also { json_.put("status", encodeCHApartmentReviewStatus(it)) }
  return json_
}

/**
 * This is the mirror of decodeCHAssetsType: Apartment encodes to 0 and ParkingSpace to 1.
 */
fun JsonUtil.Companion.encodeCHAssetsType(type: CHAssetsType?) = when(type ?: return null) {
  CHAssetsType.Apartment -> 0
  CHAssetsType.ParkingSpace -> 1
  else -> null
}

fun JsonUtil.Companion.encodeCHBindThirdApartmentsP(p: CHBindThirdApartmentsP?): JSONObject {
  p ?: throw NullPointerException("CHBindThirdApartmentsP is null")
  val json_ = JSONObject()
  p.content?.also { json_.put("content", it) }
  p.protocol_?.also { json_.put("protocol", it) }
  return json_
}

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

fun JsonUtil.Companion.encodeCHCommunityStatus(status: CHCommunityStatus?) = when(status ?: return null) {
  CHCommunityStatus.Unlock -> 0
  CHCommunityStatus.Open -> 1
  else -> null
}

/**
 * type is written through encodeCHUserType under the key "type", matching what
 * decodeCHCommunityUserAsset reads. deliverStatus is the only field written as text.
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

fun JsonUtil.Companion.encodeCHCustomApartment(apartment: CHCustomApartment?): JSONObject {
  apartment ?: throw NullPointerException("CHCustomApartment is null")
  val json_ = JSONObject()
  apartment.customApartmentId?.also { json_.put("customApartmentId", it) }
  return json_
}

/**
 * The result is a string, so deliverStatus goes into the JSON as text while every other enum field
 * in this file goes in as an integer.
 */
fun JsonUtil.Companion.encodeCHDeliverStatus(status: CHDeliverStatus?) = when(status ?: return null) {
  CHDeliverStatus.DELIVER -> "DELIVER"
  CHDeliverStatus.WAIT_DELIVER -> "WAIT_DELIVER"
  else -> null
}

fun JsonUtil.Companion.encodeCHGetApartmentListP(p: CHGetApartmentListP?): JSONObject {
  p ?: throw NullPointerException("CHGetApartmentListP is null")
  val json_ = JSONObject()
  p.buildingId?.also { json_.put("buildingId", it) }
  return json_
}

fun JsonUtil.Companion.encodeCHGetBuildingListP(p: CHGetBuildingListP?): JSONObject {
  p ?: throw NullPointerException("CHGetBuildingListP is null")
  val json_ = JSONObject()
  p.communityId?.also { json_.put("communityId", it) }
  return json_
}

/**
 * For example, page = 1, size = 20 and isInvented = null give {"page":1,"size":20}. The isInvented
 * key is left out, not sent as false.
 */
fun JsonUtil.Companion.encodeCHGetCommunitiesListP(p: CHGetCommunitiesListP?): JSONObject {
  p ?: throw NullPointerException("CHGetCommunitiesListP is null")
  val json_ = JSONObject()
  p.isInvented?.also { json_.put("isInvented", it) }
  p.page?.also { json_.put("page", it) }
  p.size?.also { json_.put("size", it) }
  return json_
}

fun JsonUtil.Companion.encodeCHGetCommunityInfoP(p: CHGetCommunityInfoP?): JSONObject {
  p ?: throw NullPointerException("CHGetCommunityInfoP is null")
  val json_ = JSONObject()
  p.id?.also { json_.put("id", it) }
  p.customerId?.also { json_.put("customerId", it) }
  return json_
}

fun JsonUtil.Companion.encodeCHGetCommunityUserAssetsListP(p: CHGetCommunityUserAssetsListP?): JSONObject {
  p ?: throw NullPointerException("CHGetCommunityUserAssetsListP is null")
  val json_ = JSONObject()
  p.assetsType?.also { json_.put("assetsType", encodeCHAssetsType(it)) }
  p.page?.also { json_.put("page", it) }
  p.size?.also { json_.put("size", it) }
  return json_
}

fun JsonUtil.Companion.encodeCHGetGroupListP(p: CHGetGroupListP?): JSONObject {
  p ?: throw NullPointerException("CHGetGroupListP is null")
  val json_ = JSONObject()
  p.communityId?.also { json_.put("communityId", it) }
  p.customerId?.also { json_.put("customerId", it) }
  return json_
}

fun JsonUtil.Companion.encodeCHGetIdentifyRecordsP(p: CHGetIdentifyRecordsP?): JSONObject {
  p ?: throw NullPointerException("CHGetIdentifyRecordsP is null")
  val json_ = JSONObject()
  p.page?.also { json_.put("page", it) }
  p.size?.also { json_.put("size", it) }
  return json_
}

fun JsonUtil.Companion.encodeCHGetLinkURLAuthCodeP(p: CHGetLinkURLAuthCodeP?): JSONObject {
  p ?: throw NullPointerException("CHGetLinkURLAuthCodeP is null")
  val json_ = JSONObject()
  p.linkUrl?.also { json_.put("linkUrl", it) }
  return json_
}

fun JsonUtil.Companion.encodeCHGetLinkURLAuthCodeR(r: CHGetLinkURLAuthCodeR?): JSONObject {
  r ?: throw NullPointerException("CHGetLinkURLAuthCodeR is null")
  val json_ = JSONObject()
  r.authCode?.also { json_.put("authCode", it) }
  r.expiredTime?.also { json_.put("expiredTime", it) }
  return json_
}

fun JsonUtil.Companion.encodeCHGetWeijuApartmentP(p: CHGetWeijuApartmentP?): JSONObject {
  p ?: throw NullPointerException("CHGetWeijuApartmentP is null")
  val json_ = JSONObject()
  p.encryptData?.also { json_.put("encryptData", it) }
  return json_
}

fun JsonUtil.Companion.encodeCHGroup(group: CHGroup?): JSONObject {
  group ?: throw NullPointerException("CHGroup is null")
  val json_ = JSONObject()
  group.id?.also { json_.put("id", it) }
  group.code?.also { json_.put("code", it) }
  group.name?.also { json_.put("name", it) }
  return json_
}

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

fun JsonUtil.Companion.encodeCHIdentifyType(type: CHIdentifyType?) = when(type ?: return null) {
  CHIdentifyType.CommunityCode -> 0
  CHIdentifyType.DeviceCode -> 1
  else -> null
}

/**
 * This is written under "smartGateway" by encodeCHSmarthomeConfiguration, and decodeCHSmartGateway
 * reads it back from text.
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
 * Nested parts are stored as JSONObject values built by their own encoders, and
 * decodeCHSmarthomeConfiguration reads the same keys back as text. protocol_ is written under the
 * key "protocol", without the underscore.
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

fun JsonUtil.Companion.encodeCHUnbindOpenHomeIdP(p: CHUnbindOpenHomeIdP?): JSONObject {
  p ?: throw NullPointerException("CHUnbindOpenHomeIdP is null")
  val json_ = JSONObject()
  p.customApartmentId?.also { json_.put("customApartmentId", it) }
  return json_
}

fun JsonUtil.Companion.encodeCHWeijuApartmentInfo(info: CHWeijuApartmentInfo?): JSONObject {
  info ?: throw NullPointerException("CHWeijuApartmentInfo is null")
  val json_ = JSONObject()
  info.id?.also { json_.put("id", it) }
  info.communityId?.also { json_.put("communityId", it) }
  info.communityName?.also { json_.put("communityName", it) }
  info.apartmentfullName?.also { json_.put("apartmentfullName", it) }
  return json_
}

fun JsonUtil.Companion.encodeCHWhitelist(whitelist: CHWhitelist?): JSONObject {
  whitelist ?: throw NullPointerException("CHWhitelist is null")
  val json_ = JSONObject()
  whitelist.url?.also { json_.put("url", it) }
  return json_
}

/**
 * Every argument defaults to null, and null arguments are left out of the body, so a call with no
 * arguments posts {}.
 */
fun WebApi.Companion.assetsProperties(name: String? = null, userType: CHUserType? = null, mobilePhone: String? = null, smsCode: String? = null, assetsType: CHAssetsType? = null, assetsId: String? = null, type: CHIdentifyType? = null) = _assetsProperties(CHAssetsPropertiesP(name = name, userType = userType, mobilePhone = mobilePhone, smsCode = smsCode, assetsType = assetsType, assetsId = assetsId, type = type))

fun WebApi.Companion.bindThirdApartments(content: String? = null, protocol_: Int? = null) = _bindThirdApartments(CHBindThirdApartmentsP(content = content, protocol_ = protocol_))

/**
 * userAssetsId is inserted into the path as given, with no encoding in this code. This is a PUT
 * with no body and no parser.
 */
fun WebApi.Companion.changeUserAssets(userAssetsId: String) = WebApi.instance().requestUnit(ServerType.Saas, HttpMethod.PUT, path = "/users/userAssets/${userAssetsId}")

fun WebApi.Companion.getApartmentList(buildingId: String? = null) = _getApartmentList(CHGetApartmentListP(buildingId = buildingId))

fun WebApi.Companion.getBuildingList(communityId: String? = null) = _getBuildingList(CHGetBuildingListP(communityId = communityId))

/**
 * page and size are passed through unchanged, and no default paging is applied here.
 */
fun WebApi.Companion.getCommunitiesList(isInvented: Boolean? = null, page: Int? = null, size: Int? = null) = _getCommunitiesList(CHGetCommunitiesListP(isInvented = isInvented, page = page, size = size))

fun WebApi.Companion.getCommunityInfo(id: String? = null, customerId: String? = null) = _getCommunityInfo(CHGetCommunityInfoP(id = id, customerId = customerId))

fun WebApi.Companion.getCommunityUserAssetsList(assetsType: CHAssetsType? = null, page: Int? = null, size: Int? = null) = _getCommunityUserAssetsList(CHGetCommunityUserAssetsListP(assetsType = assetsType, page = page, size = size))

fun WebApi.Companion.getGroupList(communityId: String? = null, customerId: String? = null) = _getGroupList(CHGetGroupListP(communityId = communityId, customerId = customerId))

fun WebApi.Companion.getIdentifyRecords(page: Int? = null, size: Int? = null) = _getIdentifyRecords(CHGetIdentifyRecordsP(page = page, size = size))

fun WebApi.Companion.getLinkURLAuthCode(linkUrl: String? = null) = _getLinkURLAuthCode(CHGetLinkURLAuthCodeP(linkUrl = linkUrl))

/**
 * No page or size is sent, although the result still comes with its list metadata because
 * withListResult is true.
 */
fun WebApi.Companion.getOpenHomeIds() = WebApi.instance().request<ValuePair<Array<CHHomeID>, GHSaasListResult>>(ServerType.Saas, HttpMethod.GET, path = "/smarthome/custom/apartments", parser = JsonUtil::decodeCHHomeID, withListResult = true)

/**
 * The nested parts of the result are decoded as described for decodeCHSmarthomeConfiguration.
 */
fun WebApi.Companion.getSmarthomeConfiguration() = WebApi.instance().request<CHSmarthomeConfiguration>(ServerType.Saas, HttpMethod.GET, path = "/smarthome/configurations", parser = JsonUtil::decodeCHSmarthomeConfiguration)

/**
 * This uses the same path as changeUserAssets but with GET, and decodes the single asset with
 * decodeCHCommunityUserAsset.
 */
fun WebApi.Companion.getUserAssetsInfo(userAssetsId: String) = WebApi.instance().request<CHCommunityUserAsset>(ServerType.Saas, HttpMethod.GET, path = "/users/userAssets/${userAssetsId}", parser = JsonUtil::decodeCHCommunityUserAsset)

fun WebApi.Companion.getWeijuApartment(encryptData: String? = null) = _getWeijuApartment(CHGetWeijuApartmentP(encryptData = encryptData))

fun WebApi.Companion.getWhitelists() = WebApi.instance().request<Array<CHWhitelist>>(ServerType.Saas, HttpMethod.GET, path = "/users/app/redirectUrlAuth/whitelists", parser = JsonUtil::decodeCHWhitelist)

/**
 * A null customApartmentId still sends the request, with the body {}.
 */
fun WebApi.Companion.unbindOpenHomeId(customApartmentId: String? = null) = _unbindOpenHomeId(CHUnbindOpenHomeIdP(customApartmentId = customApartmentId))
