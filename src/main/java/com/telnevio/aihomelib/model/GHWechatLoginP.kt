/*
 * Wraps the single code of a WeChat login. Here code is a required non-null constructor argument,
 * unlike the nullable defaults of the other models.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHWechatLoginP(var code: String) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHWechatLoginP").append("\t")
                .append("code:$code").append(";")
                .append(" ]")
        return sb.toString()
    }
}
