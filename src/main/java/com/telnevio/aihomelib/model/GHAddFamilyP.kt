/*
 * Collects the parameters for adding a family member: a name, a mobile phone, a user apartment id
 * and an array of GHZonePermission entries. All are nullable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHAddFamilyP(
    var name: String? = null,
    var mobilePhone: String? = null,
    var userApartmentId: String? = null,
    var zonePermissionCreateReqList: Array<GHZonePermission>? = null
) : Serializable {
    /**
     * The permission array is concatenated as an object, so its text is the JVM array's default
     * representation rather than its elements.
     */
    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHAddFamilyP").append("\t")
            .append("name:" + name).append(";")
            .append("mobilePhone:" + mobilePhone).append(";")
            .append("userApartmentId:" + userApartmentId).append(";")
            .append("zonePermissionCreateReqList:" + zonePermissionCreateReqList)
            .append(";")
            .append(" ]")
        return sb.toString()
    }
}
