/*
 * Carries optional paging and sorting values for a list request; every field defaults to null and
 * the object is serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHSaasListRequest(
    var page: Int? = null,
    var size: Int? = null,
    var sort: String? = null,
    var order: String? = null
) : Serializable {

    override fun toString(): String {
        // Unset fields are appended as the text null, so a request with only size set to 20 prints
        // page:null;size:20;sort:null;order:null;.
        val strBuffer = StringBuffer()
        strBuffer.append("[ Class: GHSaasListRequest").append("\t")
            .append("page:" + page).append(";")
            .append("size:" + size).append(";")
            .append("sort:" + sort).append(";")
            .append("order:" + order).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
