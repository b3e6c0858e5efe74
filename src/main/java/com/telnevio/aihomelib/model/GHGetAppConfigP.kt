/*
 * Wraps a single nullable ClientPlatform value, os, as a Serializable parameter object. toString
 * prints it as os:value.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.gen.ClientPlatform
import java.io.Serializable

open class GHGetAppConfigP(
    var os: ClientPlatform? = null
) : Serializable {
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetAppConfigP").append("\t")
        s.append("os:" + os).append(";")
            .append(" ]")
        return s.toString()
    }
}
