/*
 * Holds the optional product and parentOnly filters for an unclaimed-device query; both start as
 * null, and toString lists them for logging.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 查询企业下未认领设备
 */
open class GHGetUnknownDevicesListP (

    /**
     * productId
     * productId
     */
    var productId :String? = null,

    /**
     * parentOnly
     * true则请求下级企业下的未认领设备
     * false则请求本企业下的未认领设备
     */
    var parentOnly :Boolean? = null

):Serializable {
    override fun toString(): String {
        return StringBuffer().apply{
            append("[ Class: GHGetUnknownDevicesListP").append("\t")
            // A null field prints as the text null through string concatenation.
            append("productId:" + productId).append(";")
            append("parentOnly:" + parentOnly).append(";")
            append(" ]")
        }.toString()
    }
}
