/*
 * Pairs a device address with a group string, both optional and mutable; it is the element type of
 * the device array in GHModifyDevicesP.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHModifyDevice(
    var address: String? = null,
    var group: String? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHModifyDevice")
            .append("\t")
            .append("address:" + address).append(";")
            .append("group:" + group).append(";")
            .append(" ]")
            .toString()
    }
}
