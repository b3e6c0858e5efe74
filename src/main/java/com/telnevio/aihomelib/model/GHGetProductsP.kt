/*
 * Carries a nullable array of product id strings as a Serializable parameter object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetProductsP (
    var productIds: Array<String>? = null


) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetProductsP")
            .append("\t").append("productIds:${productIds}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
