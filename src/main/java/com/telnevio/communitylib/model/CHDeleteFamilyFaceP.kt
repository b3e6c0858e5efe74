/*
 * Groups a mobile number and an SMS verification code as the parameters for deleting a family face
 * record. Both are nullable strings, and nothing here checks their format.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * Delete Family Face Param
 */
open class CHDeleteFamilyFaceP(

        var mobilePhone: String? = null, //手机号

        var smsCode: String? = null         //短信验证码

) : Serializable {

    /**
     * Both values are printed exactly as held, in declaration order.
     */
    override fun toString(): String {
        val sb: StringBuffer = StringBuffer()
        sb.append("[ Class: CHDeleteFamilyFaceP").append("\t")
                .append("mobilePhone:" + mobilePhone).append(";")
                .append("smsCode:" + smsCode).append(";")
                .append(" ]")

        return sb.toString()
    }
}
