/*
 * Wraps an optional array of GHModifyDevice entries.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHModifyDevicesP(
    var devices: Array<GHModifyDevice>? = null,
) : Serializable {

    /**
     * The array prints as a JVM type-and-hash string, not its elements.
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHModifyDevicesP")
            .append("\t")
            .append("devices:" + devices).append(";")
            .append(" ]")
            .toString()
    }
}
