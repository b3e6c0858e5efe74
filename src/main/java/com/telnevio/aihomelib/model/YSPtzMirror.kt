package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Carries an access token, device serial, channel number and a YSMirrorCommand for a mirror
 * request, all nullable and mutable. toString prints every field as name:value;.
 */
open class YSPtzMirror (
        var accessToken: String? = null,
        var deviceSerial: String? = null,
        var channelNo: Int? = null,
        var command: YSMirrorCommand? = null
):Serializable {
    /**
     * The command prints as its enum constant name, such as LeftRight, or as null when unset.
     */
    override fun toString(): String{
        val sb = StringBuffer()
        sb.append("[ Class: YSPtzMirror").append("\t")
        sb.append("accessToken:" + accessToken).append(";")
        sb.append("deviceSerial:" + deviceSerial).append(";")
        sb.append("channelNo:" + channelNo).append(";")
        sb.append("command:" + command).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
