/*
 * Serializable holder for one untyped result value, null by default, with a toString that prints
 * the class tag and then the value.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHOrderScenesQ(
    var result: Any? = null
): Serializable{
    override fun toString(): String {
        return StringBuffer()
                .append("[ Class: GHOrderScenesQ").append("\t")
                .append("result:" + result).append(";")
                .append(" ]").toString()
    }

}
