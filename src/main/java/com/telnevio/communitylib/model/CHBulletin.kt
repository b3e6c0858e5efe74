/*
 * Holds one announcement: its id, code, title, brief, rich-text body, publish time as a nullable
 * Long, and a pinned flag typed as GHBoolEnum from another package. The content field carries the
 * whole rich-text body, and toString copies it out in full along with every other field. Instances
 * are mutable and Serializable, like the other models in this package.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum
import java.io.Serializable

open class CHBulletin : Serializable {
    /**
     * 公告ID
     */
    var id: String? = null
    /**
     * 公告编码
     */
    var code: String? = null
    /**
     * 是否置顶
     */
    var isTop: GHBoolEnum? = null
    /**
     * 公告标题
     */
    var title: String? = null
    /**
     * 富文本
     */
    var content: String? = null
    /**
     * 发布时间
     */
    var publishTime: Long? = null
    /**
     * 公告简介
     */
    var brief: String? = null


    /**
     * Like every other field, isTop may stay null, which is distinct from any value of GHBoolEnum.
     */
    constructor(id: String? = null, code: String? = null, isTop: GHBoolEnum? = null, title: String? = null, content: String? = null, publishTime: Long? = null, brief: String? = null) {
        this.id = id
        this.code = code
        this.isTop = isTop
        this.title = title
        this.content = content
        this.publishTime = publishTime
        this.brief = brief
    }

    /**
     * The output length grows with content, since the body is appended without trimming.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHBulletin").append("\t")
                .append("id:$id;")
                .append("code:$code;")
                .append("isTop:$isTop;")
                .append("title:$title;")
                .append("content:$content;")
                .append("publishTime:$publishTime;")
                .append("brief:$brief;")
                .append(" ]").toString()
    }
}
