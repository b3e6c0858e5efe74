/*
 * Holds one optional, mutable building ID. When it is unset, toString yields "[ Class:
 * CHGetApartmentListP\tbuildingId:null; ]".
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetApartmentListP(
    /** 楼栋ID */
    var buildingId: String? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHGetApartmentListP").append("\t")
            .append("buildingId:$buildingId").append(";")
            .append(" ]").toString()
    }
}
