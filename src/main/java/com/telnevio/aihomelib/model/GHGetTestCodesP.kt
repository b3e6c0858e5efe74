/*
 * Groups a GHRcsDeviceTypeId with brand, service-provider and region ids as a Serializable
 * parameter object; all four fields are nullable and default to null, so any subset can be set.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetTestCodesP (
    /**
     * 设备类型id
     */
    var deviceTypeId: GHRcsDeviceTypeId? = null,
    /**
     *品牌id
     */
    var brandId: String? = null,
    /**
     * 服务商id
     */
    var serviceProviderId: String? = null,
    /**
     *地区id
     */
    var regionId: String? = null


) : Serializable {

    /**
     * Prints the four fields in constructor order; deviceTypeId appears through its own toString,
     * and each unset field prints as null.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetTestCodesP")
            .append("\t").append("deviceTypeId:${deviceTypeId}")
            .append(";").append("brandId:${brandId}")
            .append(";").append("serviceProviderId:${serviceProviderId}")
            .append(";").append("regionId:${regionId}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
