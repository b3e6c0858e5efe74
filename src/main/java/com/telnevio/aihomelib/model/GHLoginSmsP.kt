/*
 * Holds SMS login input. Only smsCode must be given at construction; phone, area code and mail
 * default to null, so a caller fills in whichever of them applies.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHLoginSmsP(
        var mobilePhone: String? = null, //用户的手机号码
        var mobileArea: String? = null, //用户手机区号
        var smsCode: String, //用户登录短信验证码
        var mail: String? = null //邮箱
) : Serializable {
    /**
     * Prints fields in declaration order (mobilePhone, mobileArea, smsCode, mail), each as
     * name:value;, with absent values shown as null.
     */
    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("[ Class: GHLoginSmsP").append("\t")
                .append("mobilePhone:" + mobilePhone).append(";")
                .append("mobileArea:" + mobileArea).append(";")
                .append("smsCode:" + smsCode).append(";")
                .append("mail:" + mail).append(";")
                .append(" ]")
        return builder.toString()
    }
}
