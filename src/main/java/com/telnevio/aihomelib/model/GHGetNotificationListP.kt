/*
 * Carries the os, size and String page pointer of a notification-list query as a Serializable
 * object, with a toString for logging.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetNotificationListP (
    /**
     * 操作系统{1:Android 2：IOS}
     */
    var os: Int? = null,
    /**
     * 查询数量
     */
    var size: Int? = null,
    /**
     * 查询的翻页指针 ,首页page传0,尾页指针 file
     */
    var page: String? = null


) : Serializable {

    /**
     * For os=1, size=20 and page="0", this returns "[ Class:
     * GHGetNotificationListP\tos:1;size:20;page:0; ]"; any null field prints as null.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetNotificationListP")
            .append("\t").append("os:${os}")
            .append(";").append("size:${size}")
            .append(";").append("page:${page}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
