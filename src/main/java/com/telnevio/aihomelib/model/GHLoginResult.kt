/*
 * Bundles what a login returns: token info, an auth code, user info and a bind flag. All are
 * nullable, so an object can be built with only some of them.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHLoginResult(
        var tokenInfo: GHToken? = null,
        var authCode: String? = null,
        var userInfo: GHUserInfo? = null,
        var isBind: Boolean? = null
) : Serializable {

    /**
     * The nested tokenInfo and userInfo print through their own toString, so their part of this
     * output follows those classes' formats.
     */
    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("[ Class: GHLoginResult").append("\t")
                .append("tokenInfo:" + tokenInfo).append(";")
                .append("authCode:" + authCode).append(";")
                .append("userInfo:" + userInfo).append(";")
                .append("isBind:" + isBind).append(";")
                .append(" ]")
        return builder.toString()
    }
}
