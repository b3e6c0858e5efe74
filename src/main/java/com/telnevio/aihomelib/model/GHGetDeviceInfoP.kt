/*
 * Holds the id of one device bound to a smart-home user. It is nullable, defaults to null and is
 * printed by toString as id:value.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDeviceInfoP(
    var id: String? /*智慧家庭用户绑定的设备ID*/ = null
) : Serializable {
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetDeviceInfoP").append("\t")
        s.append("id:" + id).append(";")
            .append(" ]")
        return s.toString()
    }
}
