/*
 * Holds an activity query's filters: a title, a status code and an owner flag. It also holds page
 * and size, which have no defaults, so every call must pass them, even if only as null.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * On the JVM the property isOwner gets the accessors isOwner() and setOwner().
 */
open class CHGetActivitiesP(
    /** 活动名称 */
    var title: String? = null,
    /** 状态 */
    var status: Int? = null,
    /** 是否为自己 */
    var isOwner: Boolean? = null,
    /** 页号 */
    var page: Int?,
    /** 页大小 */
    var size: Int?,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHGetActivitiesP").append("\t")
            .append("title:$title").append(";")
            .append("status:$status").append(";")
            .append("isOwner:$isOwner").append(";")
            .append("page:$page").append(";")
            .append("size:$size").append(";")
            .append(" ]").toString()
    }
}
