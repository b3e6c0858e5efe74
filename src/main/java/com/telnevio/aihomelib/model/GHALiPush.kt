/*
 * Holds push-notification settings as seven nullable strings, each defaulting to null, so an
 * instance can be built empty and filled in field by field. The class is open and Serializable, so
 * it can be subclassed and passed through Java serialization.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHALiPush(
    var appKey: String? = null,
    var appSecret: String? = null,
    var accessKey: String? = null,
    var accessKeySecret: String? = null,
    var androidNotificationChannel: String? = null,
    var androidPopupActivity: String? = null,
    var pushTag: String? = null,
) : Serializable {
    /**
     * Writes every field as name:value followed by a semicolon. A null field prints as the text
     * null, because string concatenation converts it.
     */
    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHALiPush").append("\t")
            .append("appKey:" + appKey).append(";")
            .append("appSecret:" + appSecret).append(";")
            .append("accessKey:" + accessKey).append(";")
            .append("accessKeySecret:" + accessKeySecret).append(";")
            .append("androidNotificationChannel:" + androidNotificationChannel)
            .append(";")
            .append("androidPopupActivity:" + androidPopupActivity).append(";")
            .append("pushTag:" + pushTag).append(";")
            .append(" ]")
        return sb.toString()
    }
}
