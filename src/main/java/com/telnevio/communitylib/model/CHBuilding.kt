/*
 * Represents one building inside a community and group, with its code and name and four audit
 * fields. The audit fields are the creation and update times as nullable Longs and the creating
 * and updating users as Strings. The class is a mutable holder: nothing relates these values to
 * each other, the constructor copies every argument, and toString lists them all.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHBuilding : Serializable {
    /**
     * id
     */
     var id: String? = null
    /**
     * 小区Id
     */
    var communityId: String? = null
    /**
     * 楼栋编号
     */
    var code: String? = null
    /**
     * 集团Id
     */
    var groupId: String? = null
    /**
     * 楼栋名称
     */
    var name: String? = null
    /**
     * 创建时间
     */
    var createTime: Long? = null
    /**
     * 修改时间
     */
    var updateTime: Long? = null
    /**
     * 创建人
     */
    var createUser: String? = null
    /**
     * 修改人
     */
    var updateUser: String? = null

     /**
      * There are nine optional parameters in field order. Positional calls must keep that order,
      * because adjacent parameters such as code and groupId share the String type, and a swapped
      * pair would compile without error.
      */
     constructor(id: String? = null, communityId: String? = null, code: String? = null, groupId: String? = null, name: String? = null, createTime: Long? = null, updateTime: Long? = null, createUser: String? = null, updateUser: String? = null) {
        this.id = id
        this.communityId = communityId
        this.code = code
        this.groupId = groupId
        this.name = name
        this.createTime = createTime
        this.updateTime = updateTime
        this.createUser = createUser
        this.updateUser = updateUser
    }

    /**
     * The two Long times print as plain digits with no date formatting, and unset values print as
     * null.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHBuilding").append("\t")
                .append("id:$id;")
                .append("communityId:$communityId;")
                .append("code:$code;")
                .append("groupId:$groupId;")
                .append("name:$name;")
                .append("createTime:$createTime;")
                .append("updateTime:$updateTime;")
                .append("createUser:$createUser;")
                .append("updateUser:$updateUser;")
                .append(" ]").toString()
    }
}
