/*
 * Holds a mutable, serializable record of a device address, identifier and value, all nullable,
 * and renders them as one bracketed text line for logging.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDeviceControl(
    var address: String? = null,
    var identifier: String? = null,
    var value: String? = null
) : Serializable {

    override fun toString(): String {
        // An unset field prints as the word null, because StringBuffer.append writes that text for
        // a null String.
        return StringBuffer()
            .append("[ Class: GHDeviceControl")
            .append("\t").append("address:").append(this.address)
            .append(";").append("identifier:").append(this.identifier)
            .append(";").append("value:").append(this.value).append(";").append(" ]")
            .toString()
    }

}
