/*
 * Holds an optional mobilePhone and smsCode pair in a mutable, serializable holder; toString
 * prints both in declaration order.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetFamilyFaceP(

    var mobilePhone: String? = null,


    var smsCode: String? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetFamilyFaceP\t")
        stringBuffer.append("mobilePhone:" + mobilePhone + ";")

        stringBuffer.append("smsCode:" + smsCode + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
