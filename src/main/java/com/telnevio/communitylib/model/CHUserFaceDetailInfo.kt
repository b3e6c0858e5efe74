/*
 * Describes one user's stored face record: image location and key, an update time as a nullable
 * Long, a nullable Int public-device flag and two time strings, all null until set.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHUserFaceDetailInfo(

    var faceUrl: String? = null,

    var faceImageKey: String? = null,

    var faceUpdateTime: Long? = null,

    var publicsDeviceEnable: Int? = null,

    var publicsDeviceEffectTime: String? = null,

    var expiredTime: String? = null
) : Serializable {

    /**
     * Writes the fields in declaration order as "name:value;" pairs; a null number prints as null,
     * not 0.
     */
    override fun toString(): String {
        val v = StringBuffer()
        v.append("[ Class: CHUserFaceDetailInfo").append("\t")
        v.append("faceUrl:" + faceUrl).append(";")
        v.append("faceImageKey:" + faceImageKey).append(";")
        v.append("faceUpdateTime:" + faceUpdateTime).append(";")
        v.append("publicsDeviceEnable:" + publicsDeviceEnable).append(";")
        v.append("publicsDeviceEffectTime:" + publicsDeviceEffectTime).append(";")
        v.append("expiredTime:" + expiredTime).append(";")
        v.append(" ]")
        return v.toString()
    }

}
