/*
 * Wraps a single non-null code string. It is the only model here whose constructor requires an
 * argument.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHAppleLoginP(var code: String) : Serializable {
    /**
     * Because code is non-nullable, this output never shows null for it.
     */
    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHAppleLoginP").append("\t")
            .append("code:" + code).append(";")
            .append(" ]")
        return sb.toString()
    }
}
