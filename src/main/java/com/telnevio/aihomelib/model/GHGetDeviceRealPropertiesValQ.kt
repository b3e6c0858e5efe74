/*
 * Holds device property values as a nullable array of GHDeviceProperty, the same element type used
 * by GHGetDeviceRealPropertiesValP.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDeviceRealPropertiesValQ(
    var deviceProperty: Array<GHDeviceProperty>? /*设备属性列表*/ = null
) : Serializable {
    /**
     * The deviceProperty value prints in the array's reference form, so individual elements are
     * not shown.
     */
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetDeviceRealPropertiesValQ").append("\t")
        s.append("deviceProperty:" + deviceProperty).append(";")
            .append(" ]")
        return s.toString()
    }
}
