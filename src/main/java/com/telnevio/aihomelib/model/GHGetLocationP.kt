/*
 * Holds longitude and latitude as optional strings, not numbers, and prints them in a bracketed
 * line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * The coordinates are kept as text, and this class does no parsing or range check on them.
 */
open class GHGetLocationP(
    /**
     * 经度
     */
    var longitude: String? = null,

    /**
     * 纬度
     */
    var latitude: String? = null
) : Serializable {
    /**
     * For example, longitude "120.1" with a null latitude gives "longitude:120.1;latitude:null;".
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetLocationP").append("\t")
            .append("longitude:" + longitude).append(";")
            .append("latitude:" + latitude).append(";")
            .append(" ]")
        return sb.toString()
    }
}
