/*
 * Pairs an optional ClientPlatform value with an optional package name string and prints both as
 * one bracketed line.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.gen.ClientPlatform

import java.io.Serializable

open class GHGetLatestVersionP(
    /**
     * 客户端类型
     */
    var os: ClientPlatform? = null,

    /**
     * 客户端包名
     */
    var bundleId: String? = null
) : Serializable {
    /**
     * os is concatenated through its own toString, so how it looks here depends on ClientPlatform.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetLatestVersionP").append("\t")
            .append("os:" + os).append(";")
            .append("bundleId:" + bundleId).append(";")
            .append(" ]")
        return sb.toString()
    }
}
