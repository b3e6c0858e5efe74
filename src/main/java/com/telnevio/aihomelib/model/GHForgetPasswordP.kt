/*
 * Holds the inputs for resetting a password: optional phone, area code, mail and token, with
 * password the only required constructor argument.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHForgetPasswordP(
    var mobilePhone: String? = null,
    var mobileArea: String? = null,
    var mail: String? = null,
    var password: String,
    var token: String? = null
) : Serializable {

    override fun toString(): String {
        // The password is always printed as three asterisks so it stays out of logs, while the
        // other fields print their actual values.
        return StringBuffer()
            .append("[ Class: GHForgetPasswordP")
            .append("\t").append("mobilePhone:").append(this.mobilePhone).append(";")
            .append("mobileArea:").append(this.mobileArea).append(";")
            .append("mail:").append(this.mail).append(";")
            .append("password:").append("***").append(";")
            .append("token:").append(this.token).append(";")
            .append(" ]")
            .toString()
    }

}
