/*
 * Describes a zone by id, name and floor, and serves as its own ZoneHolder, so a zone can be
 * passed wherever that interface is expected.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

import unnamed.ZoneHolder

open class GHDeviceZone(
    var id: String? = null,
    var name: String? = null,
    var floor: String? = null
) : Serializable, ZoneHolder {

    /**
     * Points the ZoneHolder property back at this same object; it is fixed at construction and
     * never changes.
     */
    override val gHDeviceZone: GHDeviceZone = this

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHDeviceZone")
            .append("\t").append("id:").append(this.id).append(";")
            .append("name:").append(this.name).append(";")
            .append("floor:").append(this.floor).append(";")
            .append(" ]")
            .toString()
    }

}
