/*
 * Camera device model with an identity, a latest-frame thumbnail reference, an online flag and the
 * group it belongs to. The group is held as both groupId and groupName, repeating the group's id
 * and display name locally rather than holding a group object.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/*
    ipc模型
 */
open class CHIpc : Serializable {
    //ID
    var id: String? = null

    //设备名字
    var name: String? = null

    //最近一帧图片存储的key
    var thumbUrlKey: String? = null

    //最近一帧图片的地址
    var thumbUrl: String? = null

    //是否在线: 在线1, 离线0
    var onlineStatus: Int? = null

    //所属分组名称
    var groupName: String? = null

    //所属分组id
    var groupId: String? = null

    /**
     * onlineStatus is a plain Int, and nothing here limits it to 1 or 0. A null or any other value
     * is stored and printed unchanged.
     */
    constructor(id: String? = null, name: String? = null, thumbUrlKey: String? = null, thumbUrl: String? = null, onlineStatus: Int? = null, groupName: String? = null, groupId: String? = null) {
        this.id = id
        this.name = name
        this.thumbUrlKey = thumbUrlKey
        this.thumbUrl = thumbUrl
        this.onlineStatus = onlineStatus
        this.groupName = groupName
        this.groupId = groupId
    }

    /**
     * Output lists fields in declaration order, so onlineStatus 1 prints "onlineStatus:1;".
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHIpc").append("\t")
                .append("id:$id").append(";")
                .append("name:$name").append(";")
                .append("thumbUrlKey:$thumbUrlKey").append(";")
                .append("thumbUrl:$thumbUrl").append(";")
                .append("onlineStatus:$onlineStatus").append(";")
                .append("groupName:$groupName").append(";")
                .append("groupId:$groupId").append(";")
                .append(" ]").toString()
    }
}
