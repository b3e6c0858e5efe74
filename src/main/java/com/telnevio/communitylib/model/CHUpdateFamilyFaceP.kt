/*
 * Holds the optional fields of a family face update request as nullable vars, all defaulting to
 * null, so it can be built empty and filled in later.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHUpdateFamilyFaceP(
    var faceUrl: String? = null,

    var faceImageKey: String? = null,

    var faceMd5: String? = null,

    var mobilePhone: String? = null,

    var smsCode: String? = null
) : Serializable {

    /**
     * Unset fields print as the text null.
     */
    override fun toString(): String {
        val v = StringBuffer()
        v.append("[ Class: CHUpdateFamilyFaceP").append("\t")
        v.append("faceUrl:" + faceUrl).append(";")
        v.append("faceImageKey:" + faceImageKey).append(";")
        v.append("faceMd5:" + faceMd5).append(";")
        v.append("mobilePhone:" + mobilePhone).append(";")
        v.append("smsCode:" + smsCode).append(";")
        v.append(" ]")
        return v.toString()
    }

}
