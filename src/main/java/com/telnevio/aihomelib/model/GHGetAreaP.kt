/*
 * Parameter object for a paged area lookup: a country code, an area level, a parent area id, a
 * page number and a page size.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * page and size have no default values, so every caller must pass them explicitly, even if only as
 * null. The other three fields may be omitted.
 */
open class GHGetAreaP(
    var countryCode: String? = null,
    var deep: GHDeep? /*地域的级别*/ = null,
    var parentId: String? /*父地域的Id*/ = null,
    var page: Int? /*显示第几页的产品分区或产品*/,
    var size: Int? /*每页显示多少条产品分区或产品*/
) : Serializable {
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetAreaP").append("\t")
        s.append("countryCode:" + countryCode).append(";")
            .append("deep:" + deep).append(";")
            .append("parentId:" + parentId).append(";")
            .append("page:" + page).append(";")
            .append("size:" + size).append(";")
            .append(" ]")
        return s.toString()
    }
}
