/*
 * Links a zone id and name to an enable flag of type GHBoolEnum. toString prints that flag through
 * the type's own toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHZonePermission(var zoneId: String? = null, var zoneName: String? = null, var enable: GHBoolEnum? = null) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHZonePermission").append("\t")
                .append("zoneId:$zoneId").append(";")
                .append("zoneName:$zoneName").append(";")
                .append("enable:$enable").append(";")
                .append(" ]")
        return sb.toString()
    }
}
