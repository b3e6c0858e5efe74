/*
 * Request for the newest version, carrying the app's version code and a ClientPlatform value, both
 * nullable. toString relies on ClientPlatform's own string form for os.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.gen.ClientPlatform

import java.io.Serializable

/**
 * 最新APP版本信息
 */
open class GHGetWebLatestVersionP (

    var appVersionCode :Int? = null,

    var os :ClientPlatform? = null

):Serializable {
    override fun toString(): String {
        return StringBuffer().apply{
            append("[ Class: GHGetWebLatestVersionP").append("\t")
            append("appVersionCode:" + appVersionCode).append(";")
            append("os:" + os).append(";")
            append(" ]")
        }.toString()
    }
}
