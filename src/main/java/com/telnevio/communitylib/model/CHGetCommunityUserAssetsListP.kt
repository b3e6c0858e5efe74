/*
 * Holds an asset type plus page and size values in a mutable, serializable holder with a bracketed
 * text form.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * page and size have no default, so every constructor call must pass them, though null is
 * accepted.
 */
open class CHGetCommunityUserAssetsListP(

    var assetsType: CHAssetsType? = null,

    var page: Int?,

    var size: Int?,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetCommunityUserAssetsListP\t")
        stringBuffer.append("assetsType:" + assetsType + ";")

        stringBuffer.append("page:" + page + ";")

        stringBuffer.append("size:" + size + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
