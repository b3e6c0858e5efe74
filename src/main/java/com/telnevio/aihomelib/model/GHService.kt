/*
 * Describes a service by an identifier, a GHDescMessage description and an array of
 * GHConfigurationItem parameters, all nullable and serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHService(var identifier: String? = null, var desc: GHDescMessage? = null, var parameters: Array<GHConfigurationItem>? = null) : Serializable {

    override fun toString(): String {
        val strBuffer = StringBuffer()
        // parameters is appended through the array's default toString, not item by item.
        strBuffer.append("[ Class: GHService").append("\t")
            .append("identifier:" + identifier).append(";")
            .append("desc:" + desc).append(";")
            .append("parameters:" + parameters).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
