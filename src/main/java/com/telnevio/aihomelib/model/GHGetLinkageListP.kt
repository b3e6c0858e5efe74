/*
 * Holds page and size as nullable Ints and prints them in a bracketed debug line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * page and size have no defaults, so both must be passed, although null is allowed.
 */
open class GHGetLinkageListP(
    var page: Int?,
    var size: Int?
) :Serializable {
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetLinkageListP").append("\t")
            .append("page:" + page).append(";")
            .append("size:" + size).append(";")
            .append(" ]")
        return sb.toString()
    }
}
