/*
 * Pairs a phone number and SMS code for phone verification; both are non-null and must be given to
 * the constructor, while mobileArea is optional.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**绑定账号或用户验证
 *
 */
open class GHIdentifyMobilePhoneP (

    /**手机号
     * 待验证手机号，*
     */
    var mobilePhone :String,

    /**区域，默认为空
     *
     */
    var mobileArea :String? = null,

    /**
     * 验证手机的验证码，*
     * */
    var smsCode :String

):Serializable {
    override fun toString(): String {
        return StringBuffer().apply{
            append("[ Class: GHIdentifyMobilePhoneP").append("\t")
            append("mobilePhone:" + mobilePhone).append(";")
            append("mobileArea:" + mobileArea).append(";")
            // The code appears in full in the output string.
            append("smsCode:" + smsCode).append(";")
            append(" ]")
        }.toString()
    }
}
