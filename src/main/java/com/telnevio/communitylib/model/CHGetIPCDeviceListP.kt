/*
 * Holds optional page and size integers in a mutable, serializable holder; both default to null,
 * so it can be built with no arguments.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetIPCDeviceListP(

    var page: Int? = null,

    var size: Int? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetIPCDeviceListP\t")
        stringBuffer.append("page:" + page + ";")

        stringBuffer.append("size:" + size + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
