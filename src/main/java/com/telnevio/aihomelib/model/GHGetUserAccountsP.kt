/*
 * Paging parameters for a sub-account list: unPage may be omitted, while page and size have no
 * default and must be passed explicitly, though null is accepted for them.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 获取子账号列表
 */
open class GHGetUserAccountsP (

    /**
     * unPage:False则分页，True则不分页
     * @see 可以不传
     */
    var unPage :Boolean? = null,

    /**
     * 页数，从1开始
     */
    var page :Int?,

    /**
     * 条数
     */
    var size :Int?

):Serializable {
    override fun toString(): String {
        return StringBuffer().apply{
            append("[ Class: GHGetUserAccountsP").append("\t")
            append("unPage:" + unPage).append(";")
            append("page:" + page).append(";")
            append("size:" + size).append(";")
            append(" ]")
        }.toString()
    }
}
