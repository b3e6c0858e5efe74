/*
 * Holds the phone number, area code, mail and purpose of a verification-code request as a
 * Serializable object. type is a non-null GHVerifyType with no default, so every caller must give
 * it, while phone, area and mail may stay null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetSmsCodeP (
    /**
     * 手机号
     */
    var mobilePhone: String? = null,
    /**
     * 地区码
     */
    var mobileArea: String? = null,
    /**
     * 邮箱
     */
    var mail: String? = null,
    /**
     * 验证码用途
     */
    var type: GHVerifyType


) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetSmsCodeP")
            .append("\t").append("mobilePhone:${mobilePhone}")
            .append(";").append("mobileArea:${mobileArea}")
            .append(";").append("mail:${mail}")
            .append(";").append("type:${type}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
