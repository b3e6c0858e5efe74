/*
 * Carries one optional action string in a serializable holder, printed by toString as a bracketed
 * line with the class label.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHEnableZigbeeNetworkP(
    var action: String? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHEnableZigbeeNetworkP")
            .append("\t").append("action:").append(this.action)
            .append(";")
            .append(" ]")
            .toString()
    }

}
