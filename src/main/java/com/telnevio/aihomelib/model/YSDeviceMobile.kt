/*
 * Carries an access token, device serial, channel number and GHBoolEnum enable flag, all nullable
 * and mutable, for a device request. toString prints every field as name:value;.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class YSDeviceMobile (
        var accessToken: String? = null,
        var deviceSerial: String? = null,
        var channelNo: Int? = null,
        var enable: GHBoolEnum? = null
):Serializable {
    /**
     * A null field prints as the word null, and the token is printed in full.
     */
    override fun toString(): String{
        val sb = StringBuffer()
        sb.append("[ Class: YSDeviceMobile").append("\t")
        sb.append("accessToken:" + accessToken).append(";")
        sb.append("deviceSerial:" + deviceSerial).append(";")
        sb.append("channelNo:" + channelNo).append(";")
        sb.append("enable:" + enable).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
