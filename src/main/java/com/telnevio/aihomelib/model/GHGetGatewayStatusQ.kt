/*
 * Wraps an optional array of gateway status entries and prints it as a bracketed line for logging.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetGatewayStatusQ(
    var gatewayStatus: Array<GHGatewayStatus>? = null
) : Serializable {
    /**
     * Concatenation shows the array's type-and-hash text rather than each status entry.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetGatewayStatusQ").append("\t")
            .append("gatewayStatus:" + gatewayStatus).append(";")
            .append(" ]")
        return sb.toString()
    }
}
