/*
 * Pairs a string id with an integer order value, both nullable, in a serializable item with a
 * field-by-field toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHSceneAttentionItem(
    var id: String? = null,
    var order: Int? = null
) : Serializable {

    override fun toString(): String {
        // Prints as id:x;order:n;, with a null value shown literally.
        val strBuffer = StringBuffer()
        strBuffer.append("[ Class: GHSceneAttentionItem").append("\t")
            .append("id:" + id).append(";")
            .append("order:" + order).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
