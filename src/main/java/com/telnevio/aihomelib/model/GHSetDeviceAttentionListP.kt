/*
 * Wraps an array of GHDeviceAttentionItem entries as one serializable parameter object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHSetDeviceAttentionListP(
    var attentionList: Array<GHDeviceAttentionItem>? = null
) : Serializable {

    override fun toString(): String {
        val strBuffer = StringBuffer()
        // The array prints through its default toString, so its items are not listed.
        strBuffer.append("[ Class: GHSetDeviceAttentionListP").append("\t")
            .append("attentionList:" + attentionList).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
