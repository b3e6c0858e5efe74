/*
 * Holds one asset a user has in a community as a mutable, serializable value: its id, type and
 * names, the community and customer it belongs to, delivery status and location. The two request
 * methods read nothing but id and pass it to WebApi. They return that Observable unchanged, so id
 * must be set before either is called. toString prints every field in constructor order. Because
 * every parameter has a default, Kotlin also gives the class a no-argument constructor on the JVM.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.http.WebApi
import io.reactivex.Observable

import java.io.Serializable

import unnamed.ApiException

/**
 * Community User Assets
 */

open class CHCommunityUserAsset(

    var id: String? = null,

    var type:CHUserType? = null,

    var assetsType:CHAssetsType? = null,

    var name: String? = null,

    var fullName: String? = null,

    var isDefault: Boolean? = null,

    var buildingName: String? = null,

    var effectiveTenancy: String? = null,

    var communityId: String? = null,

    var communityName: String? = null,

    var customerId: String? = null,

    var customerName: String? = null,

    var customerLogoUrl: String? = null,

    var deliverStatus: CHDeliverStatus? = null,      //资源交付状态

    var provinceName: String? = null,

    var cityName: String? = null,

    var locationId: String? = null,

    var districtName: String? = null,

    var isGateAccessVerifier: Int? = null

) : Serializable {

    /**
     * Returns this same instance, not a copy, so any change made through the result also changes
     * this object.
     */
    fun getCHCommunityUserAsset(): CHCommunityUserAsset? {
        return this
    }

    /**
     * Get User Community Assets
     * 获取用户某小区下资产信息
     **/
    fun getUserAssetsInfo(): Observable<CHCommunityUserAsset> {
        // The emitted asset is a separate value and is not written back into these fields here. As
        // in FamilyHolder, a missing id fails the stream without contacting the server.
        val assetId = id ?: return Observable.error(ApiException("CHCommunityUserAsset.id is null"))
        // id is read once, when the method is called, so changing id after this returns does not
        // change which asset the stream asks for.
        return WebApi.getUserAssetsInfo(assetId)
    }

    /**
     * Modify User Assets
     * 修改用户某小区下某资产
     */
    fun modifyAssets(): Observable<Unit> {
        // Only the id is sent (PUT /users/userAssets/{id}); a missing id fails as above.
        val assetId = id ?: return Observable.error(ApiException("CHCommunityUserAsset.id is null"))
        // The returned Observable emits only Unit, so a caller gets no updated asset back and must
        // re-fetch one if it needs fresh fields.
        return WebApi.changeUserAssets(assetId)
    }

    override fun toString(): String {
        // Each field is written as name:value followed by ";". A null field prints as "null"
        // because of Kotlin string concatenation, and enum fields print their constant names. For
        // example, with id "a1" and all else null the result is "[ Class:
        // CHCommunityUserAsset\tid:a1;type:null;…;isGateAccessVerifier:null; ]".
        val sb: StringBuffer = StringBuffer()
        sb.append("[ Class: CHCommunityUserAsset").append("\t")
                .append("id:" + id).append(";")
                .append("type:" + type).append(";")
                .append("assetsType:" + assetsType).append(";")
                .append("name:" + name).append(";")
                .append("fullName:" + fullName).append(";")
                .append("isDefault:" + isDefault).append(";")
                .append("buildingName:" + buildingName).append(";")
                .append("effectiveTenancy:" + effectiveTenancy).append(";")
                .append("communityId:" + communityId).append(";")
                .append("communityName:" + communityName).append(";")
                .append("customerId:" + customerId).append(";")
                .append("customerName:" + customerName).append(";")
                .append("customerLogoUrl:" + customerLogoUrl).append(";")
                .append("deliverStatus:" + deliverStatus).append(";")
                .append("provinceName:" + provinceName).append(";")
                .append("cityName:" + cityName).append(";")
                .append("locationId:" + locationId).append(";")
                .append("districtName:" + districtName).append(";")
                .append("isGateAccessVerifier:" + isGateAccessVerifier).append(";")
                .append(" ]")

        return sb.toString()
    }
}
