/*
 * Carries the inputs of an SMS code check: phone number and area, a GHVerifyType, the code itself
 * and a mail address, all nullable so an instance can start empty and be filled in later.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHVerifySmsCodeP(var mobilePhone: String? = null, var mobileArea: String? = null, var type: GHVerifyType? = null, var smsCode: String? = null, var mail: String? = null) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        // type prints through the enum's default toString, which is the constant's name, such as
        // Register or Bind.
        sb.append("[ Class: GHVerifySmsCodeP").append("\t")
                .append("mobilePhone:$mobilePhone").append(";")
                .append("mobileArea:$mobileArea").append(";")
                .append("type:$type").append(";")
                .append("smsCode:$smsCode").append(";")
                .append("mail:$mail").append(";")
                .append(" ]")
        return sb.toString()
    }
}
