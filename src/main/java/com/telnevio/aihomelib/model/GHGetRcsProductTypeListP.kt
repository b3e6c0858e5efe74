/*
 * Holds the page and size of a paged query as a Serializable parameter object; both are nullable
 * Ints that stay null unless set.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetRcsProductTypeListP (
    /**
     * 页码
     */
    var page: Int? = null,
    /**
     * 分页数量
     */
    var size: Int? = null


) : Serializable {

    /**
     * A null page or size appears literally as null in the output.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetRcsProductTypeListP")
            .append("\t").append("page:${page}")
            .append(";").append("size:${size}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
