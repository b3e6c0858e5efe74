/*
 * Holds an optional openCode with an optional Long expiredTime in a mutable, serializable holder
 * that prints both fields.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetOpenCodeQ(

    var openCode: String? = null,

    var expiredTime: Long? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetOpenCodeQ\t")
        stringBuffer.append("openCode:" + openCode + ";")

        stringBuffer.append("expiredTime:" + expiredTime + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
