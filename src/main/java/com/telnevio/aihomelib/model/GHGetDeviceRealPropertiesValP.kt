/*
 * Lists the services to be queried, as a nullable array of GHDeviceProperty.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDeviceRealPropertiesValP(
    var properties: Array<GHDeviceProperty>? /*需要查询的服务列表*/ = null
) : Serializable {
    /**
     * As with other array fields, the printed properties value is the array's reference form, not
     * its elements.
     */
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetDeviceRealPropertiesValP").append("\t")
        s.append("properties:" + properties).append(";")
            .append(" ]")
        return s.toString()
    }
}
