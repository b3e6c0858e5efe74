/*
 * Serializable payload holding one nullable GHLinkageStatus; toString renders it through its own
 * toString inside the shared bracketed layout.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHUpdateLinkageStatusP(
    var status: GHLinkageStatus? = null
): Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHUpdateLinkageStatusP").append("\t")
            .append("status:${status}").append(";")
            .append(" ]")
        return sb.toString()
    }
}
