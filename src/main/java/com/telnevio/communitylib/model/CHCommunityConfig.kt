/*
 * Holds one named configuration entry tied to a community through communityId, keeping its raw
 * values as a single string next to an enable flag. All properties are nullable and default to
 * null, and toString lists the nine properties in declaration order, printing null for any unset
 * one.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum
import java.io.Serializable

open class CHCommunityConfig(
    var id: String? = null,

    var communityId: String? = null,            // 社区ID
    var configCode: String? = null,
    var name: String? = null,
    var values: String? = null,
    var isEnable: GHBoolEnum? = null,           // 是否启用
    var createTime: Long? = null,               // 创建时间
    var updateTime: Long? = null,               // 更新时间
    var updateUser: String? = null,             // 更新人
) : Serializable {

    override fun toString(): String {
        val r = StringBuffer()

        r.append("[").append(" ").append("Class: CHCommunityConfig").append("\t")
        r.append("id:" + id).append(";")
        r.append("communityId:" + communityId).append(";")
        r.append("configCode:" + configCode).append(";")
        r.append("name:" + name).append(";")
        // values is printed exactly as stored, with no parsing or splitting.
        r.append("values:" + values).append(";")
        r.append("isEnable:" + isEnable).append(";")
        r.append("createTime:" + createTime).append(";")
        r.append("updateTime:" + updateTime).append(";")
        r.append("updateUser:" + updateUser).append(";")
        r.append(" ]")

        return r.toString()
    }
}
