/*
 * Serializable request payload carrying a nullable GHZonePermission array in
 * zonePermissionCreateReqList; toString follows the shared "[ Class: name\tfield:value; ]" layout.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHUpdateFamilyP(
    var zonePermissionCreateReqList: Array<GHZonePermission>? = null
): Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHUpdateFamilyP").append("\t")
            .append("zonePermissionCreateReqList:${zonePermissionCreateReqList}").append(";")
            .append(" ]")
        return sb.toString()
    }
}
