/*
 * Describes one house record: its id, code and display name, plus the ids of the building, group
 * and community it belongs to. All six fields are mutable nullable Strings, so an instance can be
 * filled through the constructor or one field at a time. It implements java.io.Serializable
 * without a declared serialVersionUID, so the JVM derives one from the class shape.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHApartment : Serializable {
    /**
     * id
     */
    var id: String? = null
    /**
     * 房屋编号
     */
    var code: String? = null
    /**
     * 楼栋ID
     */
    var buildingId: String? = null
    /**
     * 集团Id
     */
    var groupId: String? = null
    /**
     * 小区ID
     */
    var communityId: String? = null
    /**
     * 房屋名称
     */
    var name: String? = null

    /**
     * The parameters keep field order and are all Strings, so a positional call that swaps two ids
     * still compiles.
     */
    constructor(id: String? = null, code: String? = null, buildingId: String? = null, groupId: String? = null,
                communityId: String? = null, name: String? = null) {
        this.id = id
        this.code = code
        this.buildingId = buildingId
        this.groupId = groupId
        this.communityId = communityId
        this.name = name
    }

    /**
     * Lists the fields in declaration order as key:value; pairs, and shows unset ones as null.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHApartment").append("\t")
                .append("id:$id;")
                .append("code:$code;")
                .append("buildingId:$buildingId;")
                .append("groupId:$groupId;")
                .append("communityId:$communityId;")
                .append("name:$name;")
                .append(" ]").toString()
    }


}
