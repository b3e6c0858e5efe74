/*
 * Identifies one apartment by id together with its community id and name and its full apartment
 * name, all optional strings.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHWeijuApartmentInfo(
    var id: String? = null,

    var communityId: String? = null,

    var communityName: String? = null,

    var apartmentfullName: String? = null
) : Serializable {

    /**
     * An instance built with no arguments prints every field as null.
     */
    override fun toString(): String {
        val v = StringBuffer()
        v.append("[ Class: CHWeijuApartmentInfo").append("\t")
        v.append("id:" + id).append(";")
        v.append("communityId:" + communityId).append(";")
        v.append("communityName:" + communityName).append(";")
        v.append("apartmentfullName:" + apartmentfullName).append(";")
        v.append(" ]")
        return v.toString()
    }

}
