/*
 * Request parameters for a paged body-temperature record list, holding a page number and page size
 * and printing them in a bracketed log format.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/*
    请求体温记录列表
 */
open class CHGetTemperatureListP : Serializable {

    //当前页
    var page: Int? = null

    //每页多少条
    var size: Int? = null

    /**
     * Both arguments are required, though either may be null.
     */
    constructor(page: Int?, size: Int?) {
        this.page = page
        this.size = size
    }

    override fun toString(): String {
        return StringBuffer().append("[ Class: CHGetTemperatureListP").append("\t")
                .append("page:$page").append(";")
                .append("size:$size").append(";")
                .append(" ]").toString()
    }
}
