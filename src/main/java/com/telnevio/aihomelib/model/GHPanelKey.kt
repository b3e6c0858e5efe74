/*
 * Pairs a key id with a string value in a serializable holder; both default to null and appear as
 * name:value in toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPanelKey(
    var keyId: String? = null,
    var value: String? = null
): Serializable{
    override fun toString(): String {
        return StringBuffer()
                .append("[ Class: GHPanelKey").append("\t")
                .append("keyId:" + keyId).append(";")
                .append("value:" + value).append(";")
                .append(" ]").toString()
    }

}
