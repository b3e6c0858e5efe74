/*
 * Pairs a device address with its GHDeviceStatus in a serializable object; toString prints the
 * status by its constant name, or null when unset.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDeviceStatusPkg(
    var address: String? = null,
    var status: GHDeviceStatus? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHDeviceStatusPkg")
            .append("\t").append("address:").append(this.address).append(";")
            .append("status:").append(this.status).append(";")
            .append(" ]")
            .toString()
    }

}
