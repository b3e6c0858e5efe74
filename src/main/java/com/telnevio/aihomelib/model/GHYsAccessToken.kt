/*
 * Pairs an access token with a Long expireTime, both nullable. toString prints both, for example
 * accessToken:abc;expireTime:100;.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHYsAccessToken(var accessToken: String? = null, var expireTime: Long? = null) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHYsAccessToken").append("\t")
                .append("accessToken:$accessToken").append(";")
                .append("expireTime:$expireTime").append(";")
                .append(" ]")
        return sb.toString()
    }
}
