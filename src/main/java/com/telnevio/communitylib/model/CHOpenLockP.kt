/*
 * Carries one nullable device key for an open-lock request, with a null-defaulting constructor and
 * a debug toString.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * @Description CHCommunityLib开门P
 */
open class CHOpenLockP : Serializable {
    /**
     * @Description 设备主键
     */
    var deviceId: String? = null

    /**
     * Prints deviceId as name:value, or the text null when it is unset.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHOpenLockP").append("\t").append("deviceId:").append(deviceId).append(";").append(" ]").toString()
    }

    constructor(deviceId: String? = null) {
        this.deviceId = deviceId
    }

}
