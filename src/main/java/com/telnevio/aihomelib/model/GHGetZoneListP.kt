/*
 * Sorting and paging parameters for a zone list. isOrder and getDeviceNum default to null, while
 * page and size have no default and must be supplied, null included; getDeviceNum is a String even
 * though it carries 0 or 1.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**得到某分区区域列表
 *
 */
open class GHGetZoneListP (

    /**
     * isOrder是否顺序查询，Enum：TRUE、FALSE
     * @see TRUE顺序查询，取值为0根据房间名称排序
     * @see FALSE倒序查询，取值为0根据房间Id排序
     */
    var isOrder :GHBoolEnum? = null,

    /**
     * @see 取值 0 按照名称排序，取值 1 按照分区内设备数量排序
     */
    var getDeviceNum :String? = null,

    /**
     * 分区页码(Offset)
     */
    var page :Int?,

    /**
     * 数量(Limit)
     */
    var size :Int?

):Serializable {
    override fun toString(): String {
        return StringBuffer().apply{
            append("[ Class: GHGetZoneListP").append("\t")
            // isOrder prints through GHBoolEnum's own string form.
            append("isOrder:" + isOrder).append(";")
            append("getDeviceNum:" + getDeviceNum).append(";")
            append("page:" + page).append(";")
            append("size:" + size).append(";")
            append(" ]")
        }.toString()
    }
}
