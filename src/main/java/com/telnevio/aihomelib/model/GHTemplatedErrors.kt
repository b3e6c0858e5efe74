package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHTemplatedErrors (
    //错误字段路径
    var fieldPath : String? = null,
    //错误字段的值
    var value : Any? = null,
    //错误码
    var errorCode : String? = null,
    //错误信息
    var message : String? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHTemplatedErrors")
            .append("\t")
            .append("fieldPath:" + fieldPath)
            .append(";")
            .append("value:" + value)
            .append(";")
            .append("errorCode:" + errorCode)
            .append(";")
            .append("message:" + message)
            .append(";")
            .append(" ]").toString()
    }
}
