/*
 * Groups an address array, a parent id and a details flag into one Serializable parameter object
 * with a toString for logging.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetPhysicalDevicesP (
    var address: Array<String>? = null,
    var parent: String? = null,
    var details: Boolean? = null


) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetPhysicalDevicesP")
            .append("\t").append("address:${address}")
            .append(";").append("parent:${parent}")
            .append(";").append("details:${details}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
