/*
 * Pairs a zone id with an optional array of device id strings.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHOrderDevicesP(
    var zoneId: String? = null,
    var deviceIdList: Array<String>? = null,
) : Serializable {

    /**
     * deviceIdList prints as an array type-and-hash string, not the ids themselves.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHOrderDevicesP")
            .append("\t")
            .append("zoneId:" + zoneId).append(";")
            .append("deviceIdList:" + deviceIdList).append(";")
            .append(" ]")
            .toString()
    }
}
