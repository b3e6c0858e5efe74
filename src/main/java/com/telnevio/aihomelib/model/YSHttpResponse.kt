/*
 * Holds a response's data, code and msg as nullable strings in a Serializable model. toString
 * prints each of them as name:value;.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class YSHttpResponse (
        var data: String? = null,
        var code: String? = null,
        var msg: String? = null
):Serializable {
    /**
     * data is printed whole, so a long payload makes a long string.
     */
    override fun toString(): String{
        val sb = StringBuffer()
        sb.append("[ Class: YSHttpResponse").append("\t")
        sb.append("data:" + data).append(";")
        sb.append("code:" + code).append(";")
        sb.append("msg:" + msg).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
