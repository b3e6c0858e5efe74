/*
 * Holds a token string, an expiry time as a nullable Long and a nested GHNsdpExtend; serializing a
 * token also serializes that nested object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHNsdpToken(
    var token: String? = null,
    var expireTime: Long? = null,
    var extend: GHNsdpExtend? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHNsdpToken")
            .append("\t")
            .append("token:" + token).append(";")
            .append("expireTime:" + expireTime).append(";")
            .append("extend:" + extend).append(";")
            .append(" ]")
            .toString()
    }
}
