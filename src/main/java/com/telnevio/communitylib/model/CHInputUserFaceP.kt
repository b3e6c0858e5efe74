/*
 * Request parameters for submitting a user face image: where the image is stored, its unique key
 * and its MD5 digest.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHInputUserFaceP : Serializable {

    //图片路径
    var faceUrl: String? = null

    //图片唯一标识
    var faceImageKey: String? = null

    //图片md5
    var faceMd5: String? = null


    /**
     * All three values default to null and are stored as given. Nothing here computes the MD5 or
     * checks it against the image.
     */
    constructor(faceUrl: String? = null, faceImageKey: String? = null, faceMd5: String? = null) {
        this.faceUrl = faceUrl
        this.faceImageKey = faceImageKey
        this.faceMd5 = faceMd5
    }


    override fun toString(): String {
        return StringBuffer().append("[ Class: CHInputUserFaceP").append("\t")
                .append("faceUrl:$faceUrl").append(";")
                .append("faceImageKey:$faceImageKey").append(";")
                .append("faceMd5:$faceMd5").append(";")
                .append(" ]").toString()
    }

}
