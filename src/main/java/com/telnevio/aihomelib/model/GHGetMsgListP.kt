/*
 * Gathers optional page, size, sort and order values, two integer type fields and a list of
 * message codes to exclude, and prints them all in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * excludeMessageCodeList is Array<Int?>, so the array itself and each of its entries may be null.
 */
open class GHGetMsgListP(
    var page: Int? = null,
    var size: Int? = null,
    var sort: String? = null,
    var order: String? = null,
    var type: Int? = null,
    var excludeMessageCodeList: Array<Int?>? = null,
    var msgType: Int? = null
) : Serializable {
    /**
     * The exclude list prints as the array's default identity text, so its codes do not show in
     * this output.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetMsgListP").append("\t")
            .append("page:" + page).append(";")
            .append("size:" + size).append(";")
            .append("sort:" + sort).append(";")
            .append("order:" + order).append(";")
            .append("type:" + type).append(";")
            .append("excludeMessageCodeList:" + excludeMessageCodeList).append(";")
            .append("msgType:" + msgType).append(";")
            .append(" ]")
        return sb.toString()
    }
}
