/*
 * Pairs a link URL with a type string for one image entry; GHAppConfig holds an array of these.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHAppImageConfiguration(
    var linkUrl: String? = null,
    var type: String? = null
) : Serializable {
    /**
     * Prints both fields in the same bracketed name:value format the other models use.
     */
    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHAppImageConfiguration").append("\t")
            .append("linkUrl:" + linkUrl).append(";")
            .append("type:" + type).append(";")
            .append(" ]")
        return sb.toString()
    }
}
