/*
 * Holds an optional isInvented flag plus page and size, which callers must pass because they lack
 * defaults. toString prints them in that order, for example "isInvented:true;page:0;size:20;".
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetCommunitiesListP(
    /** 是否要返回邀请小区数据 */
    var isInvented: Boolean? = null,
    /** 页号 */
    var page: Int?,
    /** 每页数量 */
    var size: Int?,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHGetCommunitiesListP").append("\t")
            .append("isInvented:$isInvented").append(";")
            .append("page:$page").append(";")
            .append("size:$size").append(";")
            .append(" ]").toString()
    }
}
