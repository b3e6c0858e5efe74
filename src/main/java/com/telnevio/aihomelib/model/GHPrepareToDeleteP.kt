/*
 * Wraps one nullable device address in a serializable object whose toString prints that address.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPrepareToDeleteP(
        var address: String?=null
): Serializable {
    override fun toString(): String {
        var s = StringBuffer().append("[ Class: GHPrepareToDeleteP")
                .append("\t")
                .append("address:"+address).append(";")
                .append(" ]")
        return s.toString()
    }
}
