package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHUnReadResult (
    //笔记、评论、赞的消息是否未读
    var notifyIsUnRead : Boolean? = null,
    //论坛发帖未读
    var forumTopicIsUnRead : Boolean? = null,
    //设备告警消息是否未读
    var warningIsUnRead : Boolean? = null,
    //公告信息是否未读
    var bulletinIsUnRead : Boolean? = null,
    //笔记、喜欢、评论未读条数
    var notifyUnReadCount : Int? = null,
    //论坛未读条数
    var forumTopicUnReadCount : Int? = null,
    //设备告警消息未读条数
    var warningUnReadCount : Int? = null,
    //公告信息未读条数
    var bulletinUnReadCount : Int? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHUnReadResult")
            .append("\t")
            .append("notifyIsUnRead:" + notifyIsUnRead)
            .append(";")
            .append("forumTopicIsUnRead:" + forumTopicIsUnRead)
            .append(";")
            .append("warningIsUnRead:" + warningIsUnRead)
            .append(";")
            .append("bulletinIsUnRead:" + bulletinIsUnRead)
            .append(";")
            .append("notifyUnReadCount:" + notifyUnReadCount)
            .append(";")
            .append("forumTopicUnReadCount:" + forumTopicUnReadCount)
            .append(";")
            .append("warningUnReadCount:" + warningUnReadCount)
            .append(";")
            .append("bulletinUnReadCount:" + bulletinUnReadCount)
            .append(";")
            .append(" ]").toString()
    }
}
