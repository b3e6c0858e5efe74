/*
 * Serializable identifier and value string pair, both null by default; GHPhysicalDevice keeps
 * these in its configurations array.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalDeviceConfiguration(
    var identifier: String? = null,
    var value: String? = null
): Serializable{
    override fun toString(): String {
        return StringBuffer()
                .append("[ Class: GHPhysicalDeviceConfiguration").append("\t")
                .append("identifier:" + identifier).append(";")
                .append("value:" + value).append(";")
                .append(" ]").toString()
    }

}
