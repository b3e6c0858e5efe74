/*
 * Describes a device video stream with its path, stream account code and two Long expiry values,
 * all nullable. Nothing here compares expiredTime with maxExpiredTime or tests whether the stream
 * is still valid.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHDeviceVideoStream(

        var path: String? = null,             //流地址

        var streamCode: String? = null,       //码流账号

        var expiredTime: Long? = null,        //有效期

        var maxExpiredTime: Long? = null    //最大有效期
)  : Serializable {

    /**
     * Prints the four fields in declaration order as name:value;, and an unset field shows as
     * "null".
     */
    override fun toString(): String {
        val sb: StringBuffer = StringBuffer()
        sb.append("[ Class: CHDeviceVideoStream").append("\t")
            .append("path:" + path).append(";")
            .append("streamCode:" + streamCode).append(";")
            .append("expiredTime:" + expiredTime).append(";")
            .append("maxExpiredTime:" + maxExpiredTime).append(";")
            .append(" ]")

        return sb.toString()
    }
}
