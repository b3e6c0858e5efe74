/*
 * Holds an optional, mutable array of banner entries; toString prints a non-null array in the
 * JVM's default type-and-hash form, not its elements.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetBannersList(
    /** Banner页数据 */
    var list: Array<CHBanner>? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHGetBannersList").append("\t")
            .append("list:$list").append(";")
            .append(" ]").toString()
    }
}
