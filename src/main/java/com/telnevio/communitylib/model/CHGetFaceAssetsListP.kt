/*
 * Holds one optional familyUserApartmentId in a mutable, serializable holder whose toString prints
 * it, or null when unset.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetFaceAssetsListP(

    var familyUserApartmentId: String? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetFaceAssetsListP\t")
        stringBuffer.append("familyUserApartmentId:" + familyUserApartmentId + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
