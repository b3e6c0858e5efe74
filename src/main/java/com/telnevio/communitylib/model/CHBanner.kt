/*
 * Models one banner item: an image URL, a title and content, a link URL, a link type, two
 * mini-program identifiers, a source and a publish status. type is free text, while linkType,
 * source and publishStatus are nullable Ints. Their meanings come from the dictionaries named in
 * their comments, and nothing here checks them, so any integer or null is accepted. The class is a
 * mutable Serializable holder, and its constructor and toString cover all eleven fields.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHBanner : Serializable {
    /**
     * 列表Id
     */
    var id: String? = null
    /**
     * 类型
     */
    var type: String? = null
    /**
     * 图片地址
     */
    var pictureUrl: String? = null
    /**
     * 内容
     */
    var content: String? = null
    /**
     * 标题
     */
    var title: String? = null
    /**
     * 跳转url_
     */
    var linkUrl: String? = null
    /**
     * 跳转类型（字典key：linkType）
     */
    var linkType: Int? = null
    /**
     * 小程序原始ID
     */
    var appletOriginalId: String? = null
    /**
     * 小程序APPID
     */
    var appletAppId: String? = null
    /**
     * 来源(字典key：source)
     */
    var source: Int? = null
    /**
     * 发布状态（字典key：publishStatus）
     */
    var publishStatus: Int? = null

    /**
     * The parameters are in field order and all default to null. With named arguments, a caller
     * that sets only pictureUrl and linkUrl leaves the other nine fields null.
     */
    constructor(id: String? = null, type: String? = null, pictureUrl: String? = null, content: String? = null, title: String? = null, linkUrl: String? = null, linkType: Int? = null, appletOriginalId: String? = null, appletAppId: String? = null, source: Int? = null, publishStatus: Int? = null) {
        this.id = id
        this.type = type
        this.pictureUrl = pictureUrl
        this.content = content
        this.title = title
        this.linkUrl = linkUrl
        this.linkType = linkType
        this.appletOriginalId = appletOriginalId
        this.appletAppId = appletAppId
        this.source = source
        this.publishStatus = publishStatus
    }

    /**
     * Fields appear in declaration order as key:value; pairs, with the Int fields shown as plain
     * digits or as null, for example linkType:1; or linkType:null;.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHBanner").append("\t")
                .append("id:$id;")
                .append("type:$type;")
                .append("pictureUrl:$pictureUrl;")
                .append("content:$content;")
                .append("title:$title;")
                .append("linkUrl:$linkUrl;")
                .append("linkType:$linkType;")
                .append("appletOriginalId:$appletOriginalId;")
                .append("appletAppId:$appletAppId;")
                .append("source:$source;")
                .append("publishStatus:$publishStatus;")
                .append(" ]").toString()
    }
}
