/*
 * Holds an optional CHAdType filter plus page and size, which must be passed because they lack
 * defaults. toString prints the type through CHAdType's own toString, for example
 * "type:null;page:1;size:10;".
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetAdvertisingListP(
    /** 类型 */
    var type: CHAdType? = null,
    /** 页号 */
    var page: Int?,
    /** 每页数量 */
    var size: Int?,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHGetAdvertisingListP").append("\t")
            .append("type:$type").append(";")
            .append("page:$page").append(";")
            .append("size:$size").append(";")
            .append(" ]").toString()
    }
}
