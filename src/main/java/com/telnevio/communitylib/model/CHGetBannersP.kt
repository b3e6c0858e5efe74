/*
 * Holds one optional page code string that can be changed after construction.
 * CHGetBannersP("home").toString() gives "[ Class: CHGetBannersP\tappPage:home; ]".
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetBannersP(
    /** 页面Code */
    var appPage: String? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHGetBannersP").append("\t")
            .append("appPage:$appPage").append(";")
            .append(" ]").toString()
    }
}
