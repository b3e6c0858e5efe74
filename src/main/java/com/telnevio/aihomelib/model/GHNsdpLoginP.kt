/*
 * Carries an ip, a nullable Int port and a secret string as mutable properties; the port is boxed,
 * so null means no port was set.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHNsdpLoginP(
    var ip: String? = null,
    var port: Int? = null,
    var secret: String? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHNsdpLoginP")
            .append("\t")
            .append("ip:" + ip).append(";")
            .append("port:" + port).append(";")
            .append("secret:" + secret).append(";")
            .append(" ]")
            .toString()
    }
}
