/*
 * Carries password login input; the login name and password are required non-null constructor
 * arguments, while the mobile area code is optional and defaults to null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHLoginP(
        var loginName: String, //用户登录名,必填
        var mobileArea: String? = null, //如果用户登录名是手机号,则这里需要传手机区号
        var password: String //密码,必填
) : Serializable {
    /**
     * Lists loginName, mobileArea and password as name:value; entries, so a missing area prints as
     * mobileArea:null;.
     */
    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("[ Class: GHLoginP").append("\t")
                .append("loginName:" + loginName).append(";")
                .append("mobileArea:" + mobileArea).append(";")
                .append("password:" + password).append(";")
                .append(" ]")
        return builder.toString()
    }
}
