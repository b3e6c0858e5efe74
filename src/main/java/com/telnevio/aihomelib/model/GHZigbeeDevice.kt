/*
 * Describes one Zigbee device by address, driver, product id, type, software and hardware versions
 * and manufacturer, all as nullable strings. The class is open and Serializable, and toString
 * lists the seven fields in constructor order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHZigbeeDevice(var address: String? = null, var driver: String? = null, var productId: String? = null,
                                               var type: String? = null, var softVer: String? = null, var hardVer: String? = null,
                                               var manufacturer: String? = null) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        // A device built with only address "01" prints address:01; followed by six entries that
        // read null.
        sb.append("[ Class: GHZigbeeDevice").append("\t")
                .append("address:$address").append(";")
                .append("driver:$driver").append(";")
                .append("productId:$productId").append(";")
                .append("type:$type").append(";")
                .append("softVer:$softVer").append(";")
                .append("hardVer:$hardVer").append(";")
                .append("manufacturer:$manufacturer").append(";")
                .append(" ]")
        return sb.toString()
    }
}
