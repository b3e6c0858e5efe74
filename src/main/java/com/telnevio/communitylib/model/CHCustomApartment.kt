/*
 * Wraps a single nullable custom apartment id in a serializable value. toString prints it as
 * customApartmentId:value; and shows null as "null".
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHCustomApartment(

        var customApartmentId: String? = null     //自定义住宅ID
) : Serializable {

    override fun toString(): String {
        val sb: StringBuffer = StringBuffer()
        sb.append("[ Class: CHCustomApartment").append("\t")
                .append("customApartmentId:" + customApartmentId).append(";")
                .append(" ]")

        return sb.toString()
    }
}
