package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHToken (
    //应用授权令牌
    var token : String? = null,
    //令牌超时时长
    var expireTime : Long? = null,
    //创建时间
    var createTime : Long? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHToken")
            .append("\t")
            .append("token:" + token)
            .append(";")
            .append("expireTime:" + expireTime)
            .append(";")
            .append("createTime:" + createTime)
            .append(";")
            .append(" ]").toString()
    }
}
