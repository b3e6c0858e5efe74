/*
 * Holds an optional whitelistStatus flag; GHNsdpToken nests it, so it must stay Serializable for
 * tokens to serialize.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHNsdpExtend(
    var whitelistStatus: Boolean? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHNsdpExtend")
            .append("\t")
            .append("whitelistStatus:" + whitelistStatus).append(";")
            .append(" ]")
            .toString()
    }
}
