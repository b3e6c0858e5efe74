/*
 * Groups the os, the device type and the last successful login account into a Serializable
 * parameter object with a logging toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetResourceInfoP (
    /**
     * 操作系统{1:Android 2：IOS}
     */
    var os: Int? = null,
    /**
     * 设备类型 0-未知 1-手机 2-平板 3-开发板
     */
    var deviceType: Int? = null,
    /**
     *上一次登录且成功的帐号（可为空）
     */
    var lastLoginAccount: String? = null


) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetResourceInfoP")
            .append("\t").append("os:${os}")
            .append(";").append("deviceType:${deviceType}")
            .append(";").append("lastLoginAccount:${lastLoginAccount}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
