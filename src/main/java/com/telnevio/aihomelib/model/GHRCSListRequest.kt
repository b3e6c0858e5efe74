/*
 * Carries list request parameters as nullable fields: page, size, sort and order. Any of them can
 * be left unset, and toString prints null in its place.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRCSListRequest(
    var page: Int? = null,
    var size: Int? = null,
    var sort: String? = null,
    var order: String? = null
): Serializable{
    override fun toString(): String {
        val o = StringBuffer()
          .append("[ Class: GHRCSListRequest\t")
            .append("page:$page;")
            .append("size:$size;")
            .append("sort:$sort;")
            .append("order:$order;")
  .append(" ]").toString()
        
        return o
    }
}
