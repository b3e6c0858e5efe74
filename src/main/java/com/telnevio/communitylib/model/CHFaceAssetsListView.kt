/*
 * Holds an optional, mutable array of face asset entries; toString prints a non-null array in the
 * JVM's default type-and-hash form, not element by element.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHFaceAssetsListView(
    /** 用户的资产列表 */
    var list: Array<CHFaceAssetsView>? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHFaceAssetsListView").append("\t")
            .append("list:$list").append(";")
            .append(" ]")
            .toString()
    }
}
