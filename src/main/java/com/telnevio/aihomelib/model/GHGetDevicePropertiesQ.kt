/*
 * Holds the list of device service items as a nullable array of GHDevicePropertyItem.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDevicePropertiesQ(
    var properties: Array<GHDevicePropertyItem>? /*设备服务列表*/ = null
) : Serializable {
    /**
     * Concatenating an array uses the array's own toString, which shows its type and identity hash
     * rather than its items.
     */
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetDevicePropertiesQ").append("\t")
        s.append("properties:" + properties).append(";")
            .append(" ]")
        return s.toString()
    }
}
