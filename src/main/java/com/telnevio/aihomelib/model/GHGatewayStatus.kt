/*
 * Carries a gateway's serial number and status code, with activation and last-online times held as
 * Long values. All four fields are nullable and default to null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGatewayStatus(
    var sn: String? /*网关SN*/ = null,
    var status: Int? /*网关状态*/ = null,
    var activeTime: Long? /*网关激活时间*/ = null,
    var lastOnlineTime: Long? /*网关最近在线时间*/ = null
) : Serializable {
    /**
     * Prints the class name and a tab, then each field as name:value; in declaration order, and
     * closes with " ]".
     */
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGatewayStatus").append("\t")
        s.append("sn:" + sn).append(";")
            .append("status:" + status).append(";")
            .append("activeTime:" + activeTime).append(";")
            .append("lastOnlineTime:" + lastOnlineTime).append(";")
            .append(" ]")
        return s.toString()
    }
}
