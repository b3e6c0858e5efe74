/*
 * Collects six nullable strings as parameters for an Apple bind: mobile phone, mobile area, a
 * code, an SMS code, a password and a token.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHAppleBindP(
    var mobilePhone: String? = null,
    var mobileArea: String? = null,
    var code: String? = null,
    var smsCode: String? = null,
    var password: String? = null,
    var token: String? = null
) : Serializable {
    /**
     * Lists all six fields in declaration order, each as name:value followed by a semicolon,
     * inside brackets.
     */
    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHAppleBindP").append("\t")
            .append("mobilePhone:" + mobilePhone).append(";")
            .append("mobileArea:" + mobileArea).append(";")
            .append("code:" + code).append(";")
            .append("smsCode:" + smsCode).append(";")
            .append("password:" + password).append(";")
            .append("token:" + token).append(";")
            .append(" ]")
        return sb.toString()
    }
}
