/*
 * Holds the page, size and unpaged values of a product-category query as a Serializable object;
 * all three are nullable and default to null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetProductCategoriesP (
    var page: Int? = null,
    var size: Int? = null,
    var unpaged: Boolean? = null


) : Serializable {

    /**
     * Prints the fields in declaration order, so page=0 and size=10 with unpaged unset give "[
     * Class: GHGetProductCategoriesP\tpage:0;size:10;unpaged:null; ]".
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetProductCategoriesP")
            .append("\t").append("page:${page}")
            .append(";").append("size:${size}")
            .append(";").append("unpaged:${unpaged}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
