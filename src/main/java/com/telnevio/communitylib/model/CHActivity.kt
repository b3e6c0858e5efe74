/*
 * Holds one promotional activity record: its identifiers, its text, its picture and its time
 * window. All properties are mutable, nullable and default to null. It is Serializable and open,
 * and toString renders every field. The status field is a plain String here, not an enum, so any
 * value passes through unchecked.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 运营活动对象
 */
open class CHActivity(

             var id: String? = null,                               //活动ID
             var code: String? = null,                             //活动Code
             var title: String? = null,                            //标题
             var brief: String? = null,                            //简介
             var content: String? = null,                          //活动内容
             var contentUrl: String? = null,                       //内容Url
             var pictureUrl: String? = null,                       //图片Url
             var pictureKey: String? = null,                       //图片Key
             var startTime: Long? = null,                          //开始时间
             var endTime: Long? = null,                            //结束时间
             var status: String? = null                            //状态

) : Serializable {

    /**
     * Renders all eleven properties as name:value; pairs in constructor order. The label is fixed
     * as "CHActivity", so an inheriting subclass prints this name and omits its own fields unless
     * it overrides the method.
     */
    override fun toString(): String {

        val out = StringBuffer()

        // An unset field prints "null", and startTime and endTime print as raw Long numbers with
        // no date formatting. For example, CHActivity(title = "A") produces "...\ttitle:A;..."
        // after "id:null;code:null;".
        out.append("[ Class: CHActivity").append("\t")
                .append("id:" + id).append(";")
                .append("code:" + code).append(";")
                .append("title:" + title).append(";")
                .append("brief:" + brief).append(";")
                .append("content:" + content).append(";")
                .append("contentUrl:" + contentUrl).append(";")
                .append("pictureUrl:" + pictureUrl).append(";")
                .append("pictureKey:" + pictureKey).append(";")
                .append("startTime:" + startTime).append(";")
                .append("endTime:" + endTime).append(";")
                .append("status:" + status).append(";")
                .append(" ]")

        return out.toString()
    }

}
