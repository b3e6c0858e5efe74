/*
 * Serializable reply wrapping a nullable array of GHUnknownDevice entries; toString interpolates
 * that array between the class tag and the closing bracket.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHUnknownDeviceReply(
    var unknowDevices: Array<GHUnknownDevice>? = null
): Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHUnknownDeviceReply").append("\t")
            .append("unknowDevices:${unknowDevices}").append(";")
            .append(" ]")
        return sb.toString()
    }
}
