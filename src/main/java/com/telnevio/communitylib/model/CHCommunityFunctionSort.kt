/*
 * Pairs one community function's id with the sort position it should take; toString prints both
 * values, null included.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHCommunityFunctionSort(
    var communityFunctionId: String? = null,

    var sort: Int? = null,                  // 新的排序
) : Serializable {

    override fun toString(): String {
        val r = StringBuffer()

        r.append("[").append(" ").append("Class: CHCommunityFunctionSort").append("\t")
        r.append("communityFunctionId:" + communityFunctionId).append(";")
        r.append("sort:" + sort).append(";")
        r.append(" ]")

        return r.toString()
    }
}
