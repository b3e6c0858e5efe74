/*
 * Holds one page of a list response: the elements as a single string, plus the total element
 * count, the page count and the current page index, all nullable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHSaasListResult(
    var elements: String? = null,
    var totalElements: Int? = null,
    var totalPages: Int? = null,
    var currentPage: Int? = null
) : Serializable {

    override fun toString(): String {
        // Each field is appended as name:value;, so a missing count shows as totalElements:null;.
        val strBuffer = StringBuffer()
        strBuffer.append("[ Class: GHSaasListResult").append("\t")
            .append("elements:" + elements).append(";")
            .append("totalElements:" + totalElements).append(";")
            .append("totalPages:" + totalPages).append(";")
            .append("currentPage:" + currentPage).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
