/*
 * Groups community functions under a named category, holding them in functionList.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHCommunityFunctionCategory(
    var id: String? = null,

    var name: String? = null,
    var code: String? = null,
    var functionList: Array<CHCommunityFunction>? = null,       // 功能信息列表
) : Serializable {

    override fun toString(): String {
        val r = StringBuffer()

        r.append("[").append(" ").append("Class: CHCommunityFunctionCategory").append("\t")
        r.append("id:" + id).append(";")
        r.append("name:" + name).append(";")
        r.append("code:" + code).append(";")
        // Concatenating an Array uses the JVM's default array text, a type code and hash, not the
        // listed functions.
        r.append("functionList:" + functionList).append(";")
        r.append(" ]")

        return r.toString()
    }
}
