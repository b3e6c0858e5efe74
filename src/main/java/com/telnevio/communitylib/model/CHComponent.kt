/*
 * Describes one configurable component as a serializable value with an ordering number, a code, an
 * enable flag and two Long timestamps. Children of the same type sit in details, so components can
 * nest to any depth. All fields are nullable and are never checked here.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * Components
 */

open class CHComponent(

    //组件ID
    var id: String? = null,

    //排序
    var sort: Int? = null,

    //组件对应代码
    var componentCode: String? = null,

    //是否启用组件，false表示未开启
    var enable: Boolean? = null,

    //组件下面的子组件，为空表示没有
    var details: Array<CHComponent>? = null,

    //组件的创建时间
    var createdTime: Long? = null,

    //组件的修改时间
    var lastModificationTime: Long? = null

): Serializable {

    /**
     * Fields appear in declaration order as name:value;. Null prints "null", and details is
     * appended through the array's own toString rather than each child's.
     */
    override fun toString(): String {
        val sb: StringBuffer = StringBuffer()
        sb.append("[ Class: CHComponent").append("\t")
                .append("id:" + id).append(";")
                .append("sort:" + sort).append(";")
                .append("componentCode:" + componentCode).append(";")
                .append("enable:" + enable).append(";")
                .append("details:" + details).append(";")
                .append("createdTime:" + createdTime).append(";")
                .append("lastModificationTime:" + lastModificationTime).append(";")
                .append(" ]")

        return sb.toString()
    }
}
