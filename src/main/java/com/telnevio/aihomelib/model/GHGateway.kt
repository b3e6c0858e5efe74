/*
 * Holds one gateway record as a plain Serializable data object. Every field is nullable and
 * defaults to null, so the class can be built with no arguments and then filled in field by field.
 * toString turns all nine fields into a one-line debug summary.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGateway(
    var id: String? /*智慧家庭平台用户绑定的项目ID*/ = null,
    var sn: String? /*网关序列号*/ = null,
    var name: String? /*网关名称*/ = null,
    var zoneId: String? /*家庭ID*/ = null,
    var apartmentName: String? /*家庭名称*/ = null,
    var createTime: String? /*创建时间*/ = null,
    var updateTime: String? /*最近更新时间*/ = null,
    var onlineStatus: Int? /*网关在线状态*/ = null,
    var configureNetworkEnable: Int? /*配网是否已经开启*/ = null
) : Serializable {
    /**
     * Each field is written as name:value followed by a semicolon, in declaration order. String
     * concatenation turns a null field into the text null, so sn = null gives "sn:null;".
     */
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGateway").append("\t")
        s.append("id:" + id).append(";")
            .append("sn:" + sn).append(";")
            .append("name:" + name).append(";")
            .append("zoneId:" + zoneId).append(";")
            .append("apartmentName:" + apartmentName).append(";")
            .append("createTime:" + createTime).append(";")
            .append("updateTime:" + updateTime).append(";")
            .append("onlineStatus:" + onlineStatus).append(";")
            .append("configureNetworkEnable:" + configureNetworkEnable).append(";")
            .append(" ]")
        return s.toString()
    }
}
