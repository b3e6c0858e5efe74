/*
 * Holds an optional authCode with an optional Long expiredTime in a mutable, serializable holder
 * whose toString prints both.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetLinkURLAuthCodeR(

    var authCode: String? = null,

    var expiredTime: Long? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetLinkURLAuthCodeR\t")
        stringBuffer.append("authCode:" + authCode + ";")

        // expiredTime is printed as its raw number, with no date formatting.
        stringBuffer.append("expiredTime:" + expiredTime + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
