/*
 * Identifies a module by its IP address and serial number. Both are nullable strings, and toString
 * prints them in that order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetBindStatusP(
    var ip: String? /*模组IP*/ = null,
    var sn: String? /*模组SN*/ = null
) : Serializable {
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetBindStatusP").append("\t")
        s.append("ip:" + ip).append(";")
            .append("sn:" + sn).append(";")
            .append(" ]")
        return s.toString()
    }
}
