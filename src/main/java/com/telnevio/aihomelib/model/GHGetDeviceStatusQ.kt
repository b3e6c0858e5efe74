/*
 * Wraps an optional array of device status packages in a serializable holder with a bracketed
 * debug string.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDeviceStatusQ(
    var deviceStatus: Array<GHDeviceStatusPkg>? = null
) : Serializable {
    /**
     * The array prints as its default identity text, not its entries.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetDeviceStatusQ").append("\t")
            .append("deviceStatus:" + deviceStatus).append(";")
            .append(" ]")
        return sb.toString()
    }
}
