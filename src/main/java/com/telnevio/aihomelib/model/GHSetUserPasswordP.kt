package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHSetUserPasswordP (
    //手机
    var mobilePhone : String? = null,
    //手机区域
    var mobileArea : String? = null,
    //email
    var mail : String? = null,
    //短信验证码
    var smsCode : String? = null,
    //登录密码
    var password : String? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHSetUserPasswordP")
            .append("\t")
            .append("mobilePhone:" + mobilePhone)
            .append(";")
            .append("mobileArea:" + mobileArea)
            .append(";")
            .append("mail:" + mail)
            .append(";")
            .append("smsCode:" + smsCode)
            .append(";")
            .append("password:" + password)
            .append(";")
            .append(" ]").toString()
    }
}
