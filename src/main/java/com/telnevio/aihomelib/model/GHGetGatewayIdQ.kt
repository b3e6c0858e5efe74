/*
 * Holds one optional gateway serial number string and prints it as a bracketed debug line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetGatewayIdQ(
    /**
     * 网关序列号
     */
    var sn: String? = null
) :Serializable {
    /**
     * A null sn prints as "sn:null".
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetGatewayIdQ").append("\t")
            .append("sn:" + sn).append(";")
            .append(" ]")
        return sb.toString()
    }
}
