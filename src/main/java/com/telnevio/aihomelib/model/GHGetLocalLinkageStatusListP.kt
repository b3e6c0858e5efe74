/*
 * Combines an optional reactor id string with page and size values and prints them as a bracketed
 * line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * reactorId has a default but page and size do not, so callers must supply both, either after
 * reactorId in order or by name.
 */
open class GHGetLocalLinkageStatusListP(
    var reactorId: String? = null,
    var page: Int?,
    var size: Int?
) : Serializable {
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetLocalLinkageStatusListP").append("\t")
            .append("reactorId:" + reactorId).append(";")
            .append("page:" + page).append(";")
            .append("size:" + size).append(";")
            .append(" ]")
        return sb.toString()
    }
}
