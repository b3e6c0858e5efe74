/*
 * Carries the fields of a WeChat bind request: phone number and area, a code, an SMS code, a
 * password and a token, each nullable and defaulting to null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHWechatBindP(var mobilePhone: String? = null,
                                              var mobileArea: String? = null, var code: String? = null,
                                              var smsCode: String? = null, var password: String? = null,
                                              var token: String? = null) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        // All six fields are written as name:value; so an instance built with no arguments prints
        // six entries that read null.
        sb.append("[ Class: GHWechatBindP").append("\t")
                .append("mobilePhone:$mobilePhone").append(";")
                .append("mobileArea:$mobileArea").append(";")
                .append("code:$code").append(";")
                .append("smsCode:$smsCode").append(";")
                .append("password:$password").append(";")
                .append("token:$token").append(";")
                .append(" ]")
        return sb.toString()
    }
}
