/*
 * Holds a single nullable authorization link string. toString prints it as authLink:value; for
 * logging.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetAuthLinkR(
    var authLink: String? /*授权链接*/ = null
) : Serializable {
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetAuthLinkR").append("\t")
        s.append("authLink:" + authLink).append(";")
            .append(" ]")
        return s.toString()
    }
}
