/*
 * Holds one nullable appKey as a serializable config value. toString prints it as appKey:value;
 * inside brackets.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHYSConfig(var appKey: String? = null) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHYSConfig").append("\t")
                .append("appKey:$appKey").append(";")
                .append(" ]")
        return sb.toString()
    }
}
