/*
 * Holds an optional product id with page, size, detail and unpaged values, all nullable with null
 * defaults, and prints each in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetNewProductsP(
    var productId: String? = null,
    var page: Int? = null,
    var size: Int? = null,
    var detail: Boolean? = null,
    var unpaged: Boolean? = null
) : Serializable {
    /**
     * For example, with productId "p1" and page 0 set, the result is "[ Class:
     * GHGetNewProductsP\tproductId:p1;page:0;size:null;detail:null;unpaged:null; ]".
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetNewProductsP").append("\t")
            .append("productId:" + productId).append(";")
            .append("page:" + page).append(";")
            .append("size:" + size).append(";")
            .append("detail:" + detail).append(";")
            .append("unpaged:" + unpaged).append(";")
            .append(" ]")
        return sb.toString()
    }
}
