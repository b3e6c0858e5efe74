package com.telnevio.community.event

import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.gen.toOsCode
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.community.MainApplication
import unnamed.AppInfoUtils

/**
 * The request arguments the app itself sends to the backend (base URL and the WebApi headers),
 * given as JSON to the local web pages so that they call the backend as the signed-in app.
 */
class UpdateAppInfoEvent(app: MainApplication) {
    val baseUrl: String = Constants.apiBaseUrl
    val appId: String
    val apiVersion: String
    val version: String
    val versionCode: Int
    val language: String = AppInfoUtils.getLanguage()
    val deviceOs: Int?
    val authorization: String?
    val userApartmentId: String?
    val communityId: String?
    val customerId: String?

    init {
        val webApi = WebApi.getOrCreate(app)
        appId = webApi.appId
        apiVersion = webApi.apiVersion
        version = webApi.versionName
        versionCode = webApi.versionCode
        deviceOs = webApi.deviceOs?.let { JsonUtil.toOsCode(it) }
        authorization = webApi.authorization
        userApartmentId = webApi.apartmentId
        communityId = webApi.communityId
        customerId = webApi.customerId
    }
}
