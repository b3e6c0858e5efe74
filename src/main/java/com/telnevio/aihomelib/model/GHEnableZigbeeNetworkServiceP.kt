/*
 * Carries one optional GHBoolEnum named network in a serializable holder; toString prints the
 * constant name or null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHEnableZigbeeNetworkServiceP(
    var network: GHBoolEnum? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHEnableZigbeeNetworkServiceP")
            .append("\t").append("network:").append(this.network)
            .append(";")
            .append(" ]")
            .toString()
    }

}
