/*
 * Holds one optional linkUrl string in a mutable, serializable holder and prints it inside a
 * labelled, bracketed string.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetLinkURLAuthCodeP(

    var linkUrl: String? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetLinkURLAuthCodeP\t")
        stringBuffer.append("linkUrl:" + linkUrl + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
