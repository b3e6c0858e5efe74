/*
 * Holds one untyped result in a serializable, open class; a null result prints as the text null in
 * toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHOrderZonesQ(
    var result: Any? = null
): Serializable{
    override fun toString(): String {
        return StringBuffer()
                .append("[ Class: GHOrderZonesQ").append("\t")
                .append("result:" + result).append(";")
                .append(" ]").toString()
    }

}
