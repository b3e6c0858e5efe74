/*
 * Holds an optional config code plus page and size, which have no defaults and must be given,
 * though null is accepted. CHGetCommunityConfigsP(page = 1, size = 50) prints
 * "configCode:null;page:1;size:50;".
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetCommunityConfigsP(
    /** 配置项 */
    var configCode: String? = null,
    /** 页号 */
    var page: Int?,
    /** 每页数量 */
    var size: Int?,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHGetCommunityConfigsP").append("\t")
            .append("configCode:$configCode").append(";")
            .append("page:$page").append(";")
            .append("size:$size").append(";")
            .append(" ]").toString()
    }
}
