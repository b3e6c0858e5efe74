/*
 * Serializable holder for one untyped result, null by default; toString renders it as a bracketed
 * name:value line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHOrderDevicesQ(
    var result: Any? = null
): Serializable{
    override fun toString(): String {
        return StringBuffer()
                .append("[ Class: GHOrderDevicesQ").append("\t")
                .append("result:" + result).append(";")
                .append(" ]").toString()
    }

}
