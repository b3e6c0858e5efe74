/*
 * Holds an appId and appKey pair, both nullable strings defaulting to null, and is Serializable
 * like the other models.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHAppKey(
    var appId: String? = null,
    var appKey: String? = null,
) : Serializable {
    /**
     * Prints both fields, showing null for any that is unset.
     */
    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHAppKey").append("\t")
            .append("appId:" + appId).append(";")
            .append("appKey:" + appKey).append(";")
            .append(" ]")
        return sb.toString()
    }
}
