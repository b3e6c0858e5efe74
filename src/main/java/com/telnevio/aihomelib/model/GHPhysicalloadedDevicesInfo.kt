/*
 * Describes one loaded device by id, address, zone, name and an integer type, plus the same two
 * integer type codes as the other entry classes; GHPhysicalInfoCollection.loadedDevices holds
 * these.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalloadedDevicesInfo(
        var deleteType: Int?=null,
        var editType: Int?=null,
        var loadedDeviceId: String?=null,
        var address: String?=null,
        var zoneId: String?=null,
        var name: String?=null,
        var type: Int?=null
): Serializable {
    override fun toString(): String {
        // Every property is an Int or String, so unlike the scene and reactor entries this line
        // shows all values in full, with null for unset ones.
        var s = StringBuffer().append("[ Class: GHPhysicalloadedDevicesInfo")
                .append("\t")
                .append("deleteType:"+deleteType).append(";")
                .append("editType:"+editType).append(";")
                .append("loadedDeviceId:"+loadedDeviceId).append(";")
                .append("address:"+address).append(";")
                .append("zoneId:"+zoneId).append(";")
                .append("name:"+name).append(";")
                .append("type:"+type).append(";")
                .append(" ]")
        return s.toString()
    }
}
