/*
 * Carries one nullable messageCatagories string as a Serializable parameter object; toString
 * prints it, or null when it is unset.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetUnReadInfoP (
    var messageCatagories: String? = null


) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetUnReadInfoP")
            .append("\t").append("messageCatagories:${messageCatagories}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
