/*
 * Wraps a single optional detail flag in a serializable holder with a bracketed debug string.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetNewProductsBatchP(
    var detail: Boolean? = null
) : Serializable {
    /**
     * Prints detail:true, detail:false or detail:null.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetNewProductsBatchP").append("\t")
            .append("detail:" + detail).append(";")
            .append(" ]")
        return sb.toString()
    }
}
