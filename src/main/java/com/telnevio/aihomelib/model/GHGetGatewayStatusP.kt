/*
 * Carries an optional array of gateway serial numbers in a serializable holder with a debug
 * toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetGatewayStatusP(
    /**
     * 网关序列号
     */
    var sn: Array<String>? = null
) : Serializable {
    /**
     * The sn array prints as its default identity text, not the serial numbers it holds.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetGatewayStatusP").append("\t")
            .append("sn:" + sn).append(";")
            .append(" ]")
        return sb.toString()
    }
}
