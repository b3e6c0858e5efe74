/*
 * Holds one message record as mutable nullable properties that nest a GHPayloadMsg and a
 * GHMessageType, and prints every field in declaration order. Java serialization of a message with
 * a non-null payload works only if GHPayloadMsg is itself Serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHMessage(
    var id: String? = null,
    var content: String? = null,
    var payload: GHPayloadMsg? = null,
    var title: String? = null,
    var createtime: Long? = null,
    var type: GHMessageType? = null,
    var source: String? = null,
    var communityId: String? = null,
    var communityName: String? = null,
    var messageCode: String? = null,
    var isRead: Boolean? = null,
) : Serializable {

    /**
     * The nested payload and type are appended through their own toString, so their text appears
     * inline, while createtime prints as a raw number.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHMessage")
            .append("\t")
            .append("id:" + id).append(";")
            .append("content:" + content).append(";")
            .append("payload:" + payload).append(";")
            .append("title:" + title).append(";")
            .append("createtime:" + createtime).append(";")
            .append("type:" + type).append(";")
            .append("source:" + source).append(";")
            .append("communityId:" + communityId).append(";")
            .append("communityName:" + communityName).append(";")
            .append("messageCode:" + messageCode).append(";")
            .append("isRead:" + isRead).append(";")
            .append(" ]")
            .toString()
    }
}
