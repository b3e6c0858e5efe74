/*
 * Wraps one optional loginName for a user-info request, defaulting to null; toString emits it in
 * the same bracketed, semicolon-terminated format used by the other request classes.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**获取用户信息
 *
 */
open class GHGetUserInfoP (

    /**
     * loginName 要查询的用户的账号昵称
     * 当不为空时，是查询loginName账号的用户信息（必须是同一企业或同一企业下级企业中的用户）
     * 当为空时，为查询当前登录用户信息
     */
    var loginName :String? = null

):Serializable {
    override fun toString(): String {
        return StringBuffer().apply{
            append("[ Class: GHGetUserInfoP").append("\t")
            append("loginName:" + loginName).append(";")
            append(" ]")
        }.toString()
    }
}
