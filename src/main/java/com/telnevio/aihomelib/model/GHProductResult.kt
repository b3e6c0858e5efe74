/*
 * Wraps a nullable array of GHProduct records; its toString shows the array's default identity
 * string, not the products themselves.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHProductResult(
    var products: Array<GHProduct>? = null
): Serializable{
    override fun toString(): String {
        val o = StringBuffer()
          .append("[ Class: GHProductResult\t")
            .append("products:$products;")
  .append(" ]").toString()
        
        return o
    }
}
