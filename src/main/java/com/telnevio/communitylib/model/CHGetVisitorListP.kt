/*
 * Request parameters for a paged visitor list. Both fields default to null, so a caller can build
 * an empty request and fill it in later.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/*
    请求访客列表
 */
open class CHGetVisitorListP : Serializable {

    //当前页
    var page : Int? = null;

    //每页多少条
    var size : Int? = null;

    constructor(page: Int? = null, size: Int? = null) {
        this.page = page
        this.size = size
    }

    /**
     * For example, page 1 and size 20 give "[ Class: CHGetVisitorListP\tpage:1;size:20; ]".
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHGetVisitorListP").append("\t")
                .append("page:$page").append(";")
                .append("size:$size").append(";")
                .append(" ]").toString()
    }
}
