package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHUnReadInfo (
    //消息分类
    var messageCatagory : String? = null,
    //未读数量
    var unReadCount : Int? = null,
    //最新未读消息
    var newestMessage : String? = null,
    //最新未读消息的发送时间
    var newestMessageTime : Long? = null,
    //最新未读消息id号
    var newestMessageId : String? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHUnReadInfo")
            .append("\t")
            .append("messageCatagory:" + messageCatagory)
            .append(";")
            .append("unReadCount:" + unReadCount)
            .append(";")
            .append("newestMessage:" + newestMessage)
            .append(";")
            .append("newestMessageTime:" + newestMessageTime)
            .append(";")
            .append("newestMessageId:" + newestMessageId)
            .append(";")
            .append(" ]").toString()
    }
}
