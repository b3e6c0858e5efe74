/*
 * Holds a key and code pair as a Serializable parameter object whose only behaviour is a
 * log-friendly toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetOssUrlP (
    /**
     * 阿里cdn 的key
     */
    var key: String? = null,
    /**
     * 阿里cdn的code
     */
    var code: String? = null


) : Serializable {

    /**
     * The field list starts after a tab, each field ends with a semicolon, and a null value prints
     * as null.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetOssUrlP")
            .append("\t").append("key:${key}")
            .append(";").append("code:${code}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
