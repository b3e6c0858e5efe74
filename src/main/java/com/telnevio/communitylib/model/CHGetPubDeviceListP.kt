/*
 * Holds an optional CHPubType filter with page and size values, all defaulting to null, in a
 * mutable, serializable holder that prints all three.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetPubDeviceListP(
    var type: CHPubType? = null,
    var page: Int? = null,
    var size: Int? = null
) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetPubDeviceListP\t")
        stringBuffer.append("type:" + type + ";")

        stringBuffer.append("page:" + page + ";")

        stringBuffer.append("size:" + size + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
