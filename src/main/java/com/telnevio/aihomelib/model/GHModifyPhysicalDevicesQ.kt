/*
 * Holds one untyped result; serializing it works only if the held object is null or itself
 * Serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHModifyPhysicalDevicesQ(
    var result: Any? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHModifyPhysicalDevicesQ")
            .append("\t")
            .append("result:" + result).append(";")
            .append(" ]")
            .toString()
    }
}
