/*
 * Names a third-party custom platform as a nullable GHCustomPlatform value. toString prints it as
 * customPlatform:value.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetCustomTokenP(
    var customPlatform: GHCustomPlatform? /*自定义三方平台*/ = null
) : Serializable {
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetCustomTokenP").append("\t")
        s.append("customPlatform:" + customPlatform).append(";")
            .append(" ]")
        return s.toString()
    }
}
