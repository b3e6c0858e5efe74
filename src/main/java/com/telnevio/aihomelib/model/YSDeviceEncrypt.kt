/*
 * Holds an access token, device serial and validate code as nullable, mutable, Serializable
 * fields. toString prints each one as name:value followed by a semicolon.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class YSDeviceEncrypt (
        var accessToken: String? = null,
        var deviceSerial: String? = null,
        var validateCode: String? = null
):Serializable {
    /**
     * A null field prints as the word null, and the access token is printed in full.
     */
    override fun toString(): String{
        val sb = StringBuffer()
        sb.append("[ Class: YSDeviceEncrypt").append("\t")
        sb.append("accessToken:" + accessToken).append(";")
        sb.append("deviceSerial:" + deviceSerial).append(";")
        sb.append("validateCode:" + validateCode).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
