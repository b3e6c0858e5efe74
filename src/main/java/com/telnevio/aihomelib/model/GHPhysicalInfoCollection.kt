/*
 * Bundles arrays of device, scene, reactor and loaded-device entries with a version string into
 * one serializable object; any member may be null, and toString renders all of them on one line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalInfoCollection(
        var devices: Array<GHPhysicalDevicesInfo>?=null,
        var scenes: Array<GHPhysicalScenesInfo>?=null,
        var reactors: Array<GHPhysicalReactorsInfo>?=null,
        var loadedDevices: Array<GHPhysicalloadedDevicesInfo>?=null,
        var version: String?=null
): Serializable {
    override fun toString(): String {
        // Arrays print as their JVM type and identity hash, so this line shows which arrays are
        // set, not their entries.
        var s = StringBuffer().append("[ Class: GHPhysicalInfoCollection")
                .append("\t")
                .append("devices:"+devices).append(";")
                .append("scenes:"+scenes).append(";")
                .append("reactors:"+reactors).append(";")
                .append("loadedDevices:"+loadedDevices).append(";")
                .append("version:"+version).append(";")
                .append(" ]")
        return s.toString()
    }
}
