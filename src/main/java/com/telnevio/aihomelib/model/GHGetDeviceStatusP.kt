/*
 * Holds an optional array of device address strings and an optional protocol value, and prints
 * both as one bracketed debug line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDeviceStatusP(
    /**
     * 设备Id
     */
    var address: Array<String>? = null,

    /**
     * 设备协议
     */
    var protocol_: GHProtocol? = null
) : Serializable {
    /**
     * The address array prints as its default type-and-hash text, not its elements, and a null
     * field prints as null.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetDeviceStatusP").append("\t")
            .append("address:" + address).append(";")
            .append("protocol_:" + protocol_).append(";")
            .append(" ]")
        return sb.toString()
    }
}
