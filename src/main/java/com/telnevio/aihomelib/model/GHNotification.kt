/*
 * Describes a notification with content, a GHMessageType, popup settings, and effective and expiry
 * times held as nullable Long values; the class enforces no ordering between the two times and no
 * link between isPopup and popupContent.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHNotification(
    var id: String? = null,
    var content: String? = null,
    var title: String? = null,
    var type: GHMessageType? = null,
    var isPopup: Boolean? = null,
    var popupContent: String? = null,
    var effectiveTime: Long? = null,
    var expiredTime: Long? = null,
) : Serializable {

    /**
     * Times print as raw numbers and the type by its constant name, e.g. type:Notify;
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHNotification")
            .append("\t")
            .append("id:" + id).append(";")
            .append("content:" + content).append(";")
            .append("title:" + title).append(";")
            .append("type:" + type).append(";")
            .append("isPopup:" + isPopup).append(";")
            .append("popupContent:" + popupContent).append(";")
            .append("effectiveTime:" + effectiveTime).append(";")
            .append("expiredTime:" + expiredTime).append(";")
            .append(" ]")
            .toString()
    }
}
