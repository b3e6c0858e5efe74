/*
 * Carries nullable phone, mail and SMS code values, all defaulting to null, and is Serializable
 * without a declared serialVersionUID.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHLogoffP(
    var mobilePhone: String? = null,
    var mail: String? = null,
    var smsCode: String? = null,
) : Serializable {

    /**
     * Null fields print as the word null, e.g. mobilePhone:null;
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHLogoffP")
            .append("\t")
            .append("mobilePhone:" + mobilePhone).append(";")
            .append("mail:" + mail).append(";")
            .append("smsCode:" + smsCode).append(";")
            .append(" ]")
            .toString()
    }
}
