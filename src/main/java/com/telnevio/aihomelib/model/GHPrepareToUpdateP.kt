/*
 * Carries arrays of GHPhysicalDeviceItem and GHLoadedDevice, either possibly null, in one
 * serializable object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPrepareToUpdateP(
        var devices: Array<GHPhysicalDeviceItem>?=null,
        var loadedDevices: Array<GHLoadedDevice>?=null
): Serializable {
    override fun toString(): String {
        // Both arrays print as JVM type and identity hash, not their items.
        var s = StringBuffer().append("[ Class: GHPrepareToUpdateP")
                .append("\t")
                .append("devices:"+devices).append(";")
                .append("loadedDevices:"+loadedDevices).append(";")
                .append(" ]")
        return s.toString()
    }
}
