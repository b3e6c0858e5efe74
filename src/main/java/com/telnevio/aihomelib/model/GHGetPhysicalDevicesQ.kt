/*
 * Wraps a nullable array of GHPhysicalDevice as a Serializable object with a single-field
 * toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetPhysicalDevicesQ(
    var physicalDevices: Array<GHPhysicalDevice>? = null
) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetPhysicalDevicesQ")
            .append("\t").append("physicalDevices:${physicalDevices}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
