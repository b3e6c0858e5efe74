/*
 * Carries an optional array of GHDeviceProperty records; toString prints the array's identity
 * text, not each property.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDevicePropertyList(
    var data: Array<GHDeviceProperty>? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHDevicePropertyList")
            .append("\t").append("data:").append(this.data)
            .append(";")
            .append(" ]")
            .toString()
    }

}
