/*
 * Filter and paging parameters for a device list: a family id, a module serial number, three
 * GHBoolEnum flags, a page number and a page size. The flags cover followed devices, ordered
 * responses and devices with no room.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * page and size are the only parameters without a default, so every construction must supply them.
 * The three filters may be left null.
 */
open class GHGetDeviceListP(
    var zoneId: String? /*家庭ID*/ = null,
    var sn: String? /*模组SN*/ = null,
    var isAttention: GHBoolEnum? /*是否关注*/ = null,
    var isOrder: GHBoolEnum? /*是否有序响应*/ = null,
    var zoneIdAbsent: GHBoolEnum? /*是否过滤掉家庭ID非空记录，即查询无房间的设备*/ = null,
    var page: Int? /*显示第几页的设备*/,
    var size: Int? /*每页显示多少条设备*/
) : Serializable {
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetDeviceListP").append("\t")
        s.append("zoneId:" + zoneId).append(";")
            .append("sn:" + sn).append(";")
            .append("isAttention:" + isAttention).append(";")
            .append("isOrder:" + isOrder).append(";")
            .append("zoneIdAbsent:" + zoneIdAbsent).append(";")
            .append("page:" + page).append(";")
            .append("size:" + size).append(";")
            .append(" ]")
        return s.toString()
    }
}
