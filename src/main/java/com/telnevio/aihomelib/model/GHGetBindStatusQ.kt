/*
 * Holds a bind status as a nullable String rather than an enum, so this type does not fix its set
 * of values.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetBindStatusQ(
    var bindStatus: String? /*绑定状态*/ = null
) : Serializable {
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetBindStatusQ").append("\t")
        s.append("bindStatus:" + bindStatus).append(";")
            .append(" ]")
        return s.toString()
    }
}
