/*
 * Wraps a single nullable attached address in a serializable object whose toString gives a
 * one-line bracketed dump of that field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDeviceMetadata(
    var attachedAddress: String? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHDeviceMetadata")
            .append("\t").append("attachedAddress:").append(this.attachedAddress).append(";")
            .append(" ]")
            .toString()
    }

}
