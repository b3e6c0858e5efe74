/*
 * Carries a password and its confirmation as two nullable strings; nothing here checks that they
 * match.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHSetPasswordP(
    var password: String? = null,
    var confirmPassword: String? = null
) : Serializable {

    override fun toString(): String {
        val strBuffer = StringBuffer()
        // Both values are printed as plain-text name:value; pairs.
        strBuffer.append("[ Class: GHSetPasswordP").append("\t")
            .append("password:" + password).append(";")
            .append("confirmPassword:" + confirmPassword).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
