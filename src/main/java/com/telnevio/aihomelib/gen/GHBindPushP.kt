/*
 * Serializable record of the device details sent when binding push, every field nullable.
 */
package com.telnevio.aihomelib.gen

import java.io.Serializable

open class GHBindPushP(
    var aliDeviceId: String?, //阿里推送设备Id
    var brand: String?, // 设备品牌，可空
    var os: ClientPlatform?, // 客户端类型，可空
    var sysVersion: String?, // 设备操作系统版本，可空
    var androidSys: Int?, // Android sdk SystemVersion 值，可空
) : Serializable {

    /**
     * A null field prints as "null;" because a nullable String plus ";" turns null into "null", so
     * a null brand gives "brand:null;".
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHBindPushP").append("\t")
            .append("aliDeviceId:${aliDeviceId + ";"}")
            .append("brand:${brand + ";"}")
            .append("os:$os;")
            .append("sysVersion:${sysVersion + ";"}")
            .append("androidSys:$androidSys;")
            .append(" ]").toString()
    }
}
