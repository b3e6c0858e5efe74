/*
 * Holds a CHUserType filter with page and size values in a mutable, serializable holder that
 * prints all three fields.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * page and size lack defaults, so callers must supply them, null included, while type may be left
 * out.
 */
open class CHGetFamilyP(

    var type: CHUserType? = null,

    var page: Int?,

    var size: Int?,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetFamilyP\t")
        stringBuffer.append("type:" + type + ";")

        stringBuffer.append("page:" + page + ";")

        stringBuffer.append("size:" + size + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
