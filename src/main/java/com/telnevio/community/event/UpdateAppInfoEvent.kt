package com.telnevio.community.event

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.community.MainApplication

/**
 * What a local web page needs to call the backend as the signed-in user, in the app's own request
 * headers (WebApi.addHeaders), plus who the user is and which home is current. Sent to the page as
 * JSON with excJSAction('updateRequestArgs', ...); read when built, so build one per send.
 */
class UpdateAppInfoEvent(app: MainApplication) {
    val baseUrl: String
    val appId: String
    val authorization: String?
    val apiVersion: String
    val version: String
    val versionCode: Int
    val deviceOs = "Android"
    val userId: String?
    val mobilePhone: String?
    val nickName: String?
    val userApartmentId: String?
    val apartmentName: String?
    val communityId: String?
    val communityName: String?
    val customerId: String?

    init {
        val api = WebApi.getOrCreate(app)
        baseUrl = api.defaultBaseUrl
        appId = api.appId
        authorization = api.authorization
        apiVersion = api.apiVersion
        version = api.versionName
        versionCode = api.versionCode
        val service = app.getService()
        val user = service?.currentUserInfo
        userId = user?.id
        mobilePhone = user?.mobilePhone
        nickName = user?.nickName
        val asset = service?.currentAsset
        userApartmentId = asset?.id
        apartmentName = asset?.fullName
        communityId = asset?.communityId
        communityName = asset?.communityName
        customerId = asset?.customerId
    }
}
