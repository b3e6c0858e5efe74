/*
 * Describes one shared community device by its id, name, CHPubType category, online status,
 * last-online time and thumbnail URL, all nullable and settable after construction. Status and
 * time are plain strings, so this class does no parsing or format checking.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * @Description CHCommunityLib小区公共设备
 */
open class CHPubDevice : Serializable {
    /**
     * @Description 设备主键
     */
    var id: String? = null
    /**
     * @Description 设备名称
     */
    var name: String? = null
    /**
     * @Description 设备类型
     */
    var type: CHPubType? = null
    /**
     * @Description 在线状态
     */
    var onlineStatus: String? = null
    /**
     * @Description 最后上线时间
     */
    var lastOnlineTime: String? = null
    /**
     * @Description 缩略图地址
     */
    var thumbUrl: String? = null

    /**
     * The type field prints through its enum name, so CHPubType.Monitor prints as Monitor. A null
     * type prints as null.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHPubDevice").append("\t").append("id:").append(id).append(";")
                .append("name:").append(name).append(";")
                .append("type:").append(type).append(";")
                .append("onlineStatus:").append(onlineStatus).append(";")
                .append("lastOnlineTime:").append(lastOnlineTime).append(";")
                .append("thumbUrl:").append(thumbUrl).append(";").append(" ]").toString()
    }

    /**
     * All six parameters default to null, so a call with no arguments gives an empty device whose
     * fields can be filled in later.
     */
    constructor(id: String? = null, name: String? = null, type: CHPubType? = null, onlineStatus: String? = null, lastOnlineTime: String? = null, thumbUrl: String? = null) {
        this.id = id
        this.name = name
        this.type = type
        this.onlineStatus = onlineStatus
        this.lastOnlineTime = lastOnlineTime
        this.thumbUrl = thumbUrl
    }

}
