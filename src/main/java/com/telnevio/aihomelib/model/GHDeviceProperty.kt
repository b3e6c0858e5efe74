/*
 * Holds a serializable device property with address, identifier and value, the same shape as
 * GHDeviceControl but labelled GHDeviceProperty in its one-line toString output.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDeviceProperty(
    var address: String? = null,
    var identifier: String? = null,
    var value: String? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHDeviceProperty")
            .append("\t").append("address:").append(this.address)
            .append(";").append("identifier:").append(this.identifier)
            .append(";").append("value:").append(this.value).append(";").append(" ]")
            .toString()
    }

}
