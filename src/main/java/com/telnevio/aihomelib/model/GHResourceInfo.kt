/*
 * Serializable resource version record holding a numeric device type and os, ids, an MD5, name,
 * URL, version code, Long start and end times, a white list array and a tag, all nullable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 版本信息
 */
open class GHResourceInfo constructor(var deviceType: Int? = null, var resourceId: String? = null, var os: Int? = null, var resourceMd5: String? = null, var resourceName: String? = null, var remark: String? = null, var versionCode: String? = null, var startTime: Long? = null, var endTime: Long? = null, var resourceUrl: String? = null, var name: String? = null, var whiteList: Array<String>? = null, var id: String? = null, var tag: String? = null) : Serializable {

    override fun toString(): String {
        // Fields print in declaration order; whiteList prints as the array's identity text rather
        // than its entries, and a null Int or Long prints as null.
        val sb = StringBuffer()
                .append("[ Class: GHResourceInfo").append("\t")
                .append("deviceType:" + deviceType).append(";").append("resourceId:" + resourceId).append(";").append("os:" + os).append(";").append("resourceMd5:" + resourceMd5).append(";").append("resourceName:" + resourceName).append(";").append("remark:" + remark).append(";").append("versionCode:" + versionCode).append(";").append("startTime:" + startTime).append(";").append("endTime:" + endTime).append(";").append("resourceUrl:" + resourceUrl).append(";").append("name:" + name).append(";").append("whiteList:" + whiteList).append(";").append("id:" + id).append(";").append("tag:" + tag).append(";")
                .append(" ]")
                .toString()
        // sb is already the finished String, since the chain ends with toString().
        return sb
    }
}
