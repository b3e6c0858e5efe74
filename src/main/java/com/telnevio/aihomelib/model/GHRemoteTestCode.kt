/*
 * Serializable RCS record linking brand, service provider, region and remote ids with an RCS
 * device type, a rank and a full GHRemoteController; all fields are nullable with null defaults.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * RCS远程控制信息
 */
open class GHRemoteTestCode constructor(var brandRemoteRelId: String? = null, var deviceTypeId: GHRcsDeviceTypeId? = null, var brandId: String? = null, var spRemoteRelId: String? = null, var regionId: String? = null, var serviceProviderId: String? = null, var rank: String? = null, var remoteId: String? = null, var remoteController: GHRemoteController? = null) : Serializable {

    override fun toString(): String {
        // remoteController is appended through its own toString, so its bracketed block nests
        // inside this one, while a null controller prints null.
        val sb = StringBuffer()
                .append("[ Class: GHRemoteTestCode").append("\t")
                .append("brandRemoteRelId:" + brandRemoteRelId).append(";").append("deviceTypeId:" + deviceTypeId).append(";").append("brandId:" + brandId).append(";").append("spRemoteRelId:" + spRemoteRelId).append(";").append("regionId:" + regionId).append(";").append("serviceProviderId:" + serviceProviderId).append(";").append("rank:" + rank).append(";").append("remoteId:" + remoteId).append(";").append("remoteController:" + remoteController).append(";")
                .append(" ]")
                .toString()
        return sb
    }
}
