/*
 * Carries extra data for an action: a product id string and a nullable Int platform, both
 * defaulting to null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHActionMetaData(
    var productId: String? = null,
    var platform: Int? = null,
) : Serializable {
    /**
     * Prints both fields, with a missing value shown as the text null.
     */
    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHActionMetaData").append("\t")
            .append("productId:" + productId).append(";")
            .append("platform:" + platform).append(";")
            .append(" ]")
        return sb.toString()
    }
}
