/*
 * Holds one page of a list result: elements as a single string, plus totalElements, totalPages and
 * currentPage counts, all nullable. elements stays a raw string rather than a typed list.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRCSListResult(
    var elements: String? = null,
    var totalElements: Int? = null,
    var totalPages: Int? = null,
    var currentPage: Int? = null
): Serializable{
    override fun toString(): String {
        val o = StringBuffer()
          .append("[ Class: GHRCSListResult\t")
            .append("elements:$elements;")
            .append("totalElements:$totalElements;")
            .append("totalPages:$totalPages;")
            .append("currentPage:$currentPage;")
  .append(" ]").toString()
        
        return o
    }
}
