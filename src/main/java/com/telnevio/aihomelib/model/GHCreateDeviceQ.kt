package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * The reply to creating a device: the device as the server stored it.
 */
open class GHCreateDeviceQ(
    var device: GHDevice? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHCreateDeviceQ").append("\t")
            .append("device:" + device).append(";")
            .append(" ]")
            .toString()
    }
}
