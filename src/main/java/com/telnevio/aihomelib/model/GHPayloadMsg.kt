/*
 * Wraps a message with an Int type, a GHMsgDetail body and a Long time, all nullable; toString
 * embeds msgDetail through that object's own toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPayloadMsg(
    var msgType: Int? = null,
    var msgDetail: GHMsgDetail? = null,
    var msgTime: Long? = null
): Serializable{
    override fun toString(): String {
        return StringBuffer()
                .append("[ Class: GHPayloadMsg").append("\t")
                .append("msgType:" + msgType).append(";")
                .append("msgDetail:" + msgDetail).append(";")
                .append("msgTime:" + msgTime).append(";")
                .append(" ]").toString()
    }

}
