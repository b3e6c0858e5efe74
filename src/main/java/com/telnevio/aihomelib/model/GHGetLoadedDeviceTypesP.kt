/*
 * Collects page, size, an unpaged flag and a name string, all optional, and prints them in
 * declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * All four properties default to null, so the class can be built with no arguments.
 */
open class GHGetLoadedDeviceTypesP(
    var page: Int? = null,
    var size: Int? = null,
    var unpaged: Boolean? = null,
    var name: String? = null

) : Serializable {
    /**
     * unpaged prints as true, false or null.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetLoadedDeviceTypesP").append("\t")
            .append("page:" + page).append(";")
            .append("size:" + size).append(";")
            .append("unpaged:" + unpaged).append(";")
            .append("name:" + name).append(";")
            .append(" ]")
        return sb.toString()
    }
}
