package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * One device of the attention (often-used) list and its place in it; the twin of
 * GHSceneAttentionItem.
 */
class GHDeviceAttentionItem(
    var id: String? = null,
    var order: Int? = null
) : Serializable {

    override fun toString(): String {
        val strBuffer = StringBuffer()
        strBuffer.append("[ Class: GHDeviceAttentionItem").append("\t")
            .append("id:" + id).append(";")
            .append("order:" + order).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
