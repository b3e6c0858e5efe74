/*
 * Serializable registration input with phone number, phone area, mail, SMS code and password, all
 * nullable; toString uses the same bracketed label:value layout as the other model classes.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRegisterUserP constructor(var mobilePhone: String? = null, var mobileArea: String? = null, var mail: String? = null, var smsCode: String? = null, var password: String? = null) : Serializable {

    override fun toString(): String {
        // Fields print in constructor order; the SMS code and password are masked.
        val sb = StringBuffer()
                .append("[ Class: GHRegisterUserP").append("\t")
                .append("mobilePhone:" + mobilePhone).append(";").append("mobileArea:" + mobileArea).append(";").append("mail:" + mail).append(";").append("smsCode:" + (if (smsCode == null) "null" else "***")).append(";").append("password:" + (if (password == null) "null" else "***")).append(";")
                .append(" ]")
                .toString()
        // An unset code or password still prints null, so the output shows only whether each was
        // given.
        return sb
    }
}
