/*
 * Groups arrays of GHPhysicalDeviceItem and GHLoadedDevice with a version string; serializing it
 * needs both element types to be Serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHModifyPhysicalDevicesP(
    var devices: Array<GHPhysicalDeviceItem>? = null,
    var loadedDevices: Array<GHLoadedDevice>? = null,
    var version: String? = null,
) : Serializable {

    /**
     * Both arrays print as type-and-hash strings rather than their contents.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHModifyPhysicalDevicesP")
            .append("\t")
            .append("devices:" + devices).append(";")
            .append("loadedDevices:" + loadedDevices).append(";")
            .append("version:" + version).append(";")
            .append(" ]")
            .toString()
    }
}
