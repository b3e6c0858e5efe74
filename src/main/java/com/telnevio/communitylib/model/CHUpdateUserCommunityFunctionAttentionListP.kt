/*
 * Pairs an optional array of CHCommunityFunctionSort entries with an appPage string as one
 * serializable request body.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHUpdateUserCommunityFunctionAttentionListP(
    var functionInfoList: Array<CHCommunityFunctionSort>? = null,

    var appPage: String? = null
) : Serializable {

    override fun toString(): String {
        val v = StringBuffer()
        v.append("[ Class: CHUpdateUserCommunityFunctionAttentionListP").append("\t")
        // Concatenating an array gives its type-and-hash form, not its elements.
        v.append("functionInfoList:" + functionInfoList).append(";")
        v.append("appPage:" + appPage).append(";")
        v.append(" ]")
        return v.toString()
    }

}
