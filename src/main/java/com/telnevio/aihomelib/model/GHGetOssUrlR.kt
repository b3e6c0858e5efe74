/*
 * Pairs a key with a url as a Serializable result object; both fields are nullable and default to
 * null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetOssUrlR (
    var key: String? = null,
    /**
     * 是阿里的cdn
     */
    var url: String? = null


) : Serializable {

    /**
     * Uses the same layout as the other models: a tab after the class name and a semicolon after
     * each field.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetOssUrlR")
            .append("\t").append("key:${key}")
            .append(";").append("url:${url}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
