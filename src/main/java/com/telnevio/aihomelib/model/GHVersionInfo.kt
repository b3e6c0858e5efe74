/*
 * Describes one app release record: version name and code, download and package URLs, md5, a force
 * flag, a white list, the platform and create and update fields. Every constructor parameter
 * defaults to null, so callers can set any subset and the rest read as null. toString writes every
 * field, in declaration order, into one bracketed line.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.gen.ClientPlatform
import java.io.Serializable

/**
 * The class is open and Serializable, so subclasses take on Java serialization of all eighteen
 * fields, including the String array.
 */
open class GHVersionInfo(var id: String? = null, var versionName: String? = null,
                                              var versionCode: Int? = null, var url: String? = null,
                                              var appId: String? = null, var isForce: GHBoolEnum? = null,
                                              var updateTime: Long? = null, var updateContent: String? = null,
                                              var createTime: Long? = null, var createUser: String? = null,
                                              var updateUser: String? = null, var os: ClientPlatform? = null,
                                              var appName: String? = null, var whiteListEnable: Boolean? = null,
                                              var whiteList: Array<String>? = null, var packageName: String? = null,
                                              var packageDownloadUrl: String? = null, var md5: String? = null) : Serializable {

    override fun toString(): String {
        // StringBuffer appends are synchronized. Each field becomes name:value; and a null field
        // prints as null.
        val sb = StringBuffer()
        // whiteList goes through contentToString, so an array of "a" and "b" prints as [a, b]
        // rather than an array identity string. A null list prints as null.
        sb.append("[ Class: GHVersionInfo").append("\t")
                .append("id:$id").append(";")
                .append("versionName:$versionName").append(";")
                .append("versionCode:$versionCode").append(";")
                .append("url:$url").append(";")
                .append("appId:$appId").append(";")
                .append("isForce:$isForce").append(";")
                .append("updateTime:$updateTime").append(";")
                .append("updateContent:$updateContent").append(";")
                .append("createTime:$createTime").append(";")
                .append("createUser:$createUser").append(";")
                .append("updateUser:$updateUser").append(";")
                .append("os:$os").append(";")
                .append("appName:$appName").append(";")
                .append("whiteListEnable:$whiteListEnable").append(";")
                .append("whiteList:${whiteList?.contentToString()}").append(";")
                .append("packageName:$packageName").append(";")
                .append("packageDownloadUrl:$packageDownloadUrl").append(";")
                .append("md5:$md5").append(";")
                .append(" ]")
        return sb.toString()
    }
}
