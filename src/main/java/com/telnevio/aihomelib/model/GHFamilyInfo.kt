/*
 * Describes a family member by id, name, phone, avatar, apartment and GHFamilyType, with an
 * optional array of zone permissions, and acts as its own FamilyHolder.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

import unnamed.FamilyHolder

open class GHFamilyInfo(
    var id: String? = null,
    var name: String? = null,
    var mobilePhone: String? = null,
    var avatar: String? = null,
    var apartmentName: String? = null,
    var type: GHFamilyType? = null,
    var smarthomeZonePermissionList: Array<GHZonePermission>? = null
) : Serializable, FamilyHolder {

    /**
     * Points the FamilyHolder property back at this same object; it is fixed at construction and
     * never changes.
     */
    override val gHFamilyInfo: GHFamilyInfo = this

    override fun toString(): String {
        // smarthomeZonePermissionList is an array, so it prints as default identity text rather
        // than its permission entries; unset fields print as null.
        return StringBuffer()
            .append("[ Class: GHFamilyInfo")
            .append("\t").append("id:").append(this.id).append(";")
            .append("name:").append(this.name).append(";")
            .append("mobilePhone:").append(this.mobilePhone).append(";")
            .append("avatar:").append(this.avatar).append(";")
            .append("apartmentName:").append(this.apartmentName).append(";")
            .append("type:").append(this.type).append(";")
            .append("smarthomeZonePermissionList:")
            .append(this.smarthomeZonePermissionList).append(";")
            .append(" ]")
            .toString()
    }

}
