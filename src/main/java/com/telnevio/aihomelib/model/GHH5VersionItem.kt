/*
 * Describes one H5 application version record: identity, download location and md5 checksum,
 * version numbers per platform, audit fields and an optimistic-lock counter. Every property is
 * nullable and defaults to null, so an instance can be built with no arguments and filled in later
 * through its setters. toString dumps all seventeen fields in declaration order, each as
 * name:value; after a bracketed class header.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHH5VersionItem (

    /**
     * 版本号id
     */
    var id :String? = null,

    /**
     * APPid
     */
    var appId :String? = null,

    /**
     * 版本更新内容
     */
    var updateContent :String? = null,

    /**
     * 应用url
     */
    var url :String? = null,

    /**
     * url的key值
     */
    var urlKey :String? = null,

    /**
     * 文件md5
     */
    var md5 :String? = null,

    /**
     * 版本名称
     */
    var versionName :String? = null,

    /**
     * 版本号
     */
    var versionCode :Int? = null,

    /**
     * android版本号(对应于H5应用的版本号)
     */
    var androidAppVersionCode :Int? = null,

    /**
     * ios版本号(暂不使用)
     */
    var iosAppVersionCode :Int? = null,

    /**
     * 创建时间
     */
    var createTime :Long? = null,

    /**
     * 更新时间
     */
    var updateTime :Long? = null,

    /**
     * 创建人
     */
    var createUser :String? = null,

    /**
     * 创建人id
     */
    var createUserId :String? = null,

    /**
     * 更新人
     */
    var updateUser :String? = null,

    /**
     * 更新人id
     */
    var updateUserId :String? = null,

    /**
     * 乐观锁
     */
    var optlock :Int? = null
):Serializable {
    /**
     * Builds the text in a StringBuffer inside apply and converts it once at the end; each line
     * appends the field name, its value and a semicolon.
     */
    override fun toString(): String {
        return StringBuffer().apply{
            append("[ Class: GHH5VersionItem").append("\t")
            append("id:" + id).append(";")
            append("appId:" + appId).append(";")
            // updateContent is printed verbatim, so semicolons or line breaks inside it run
            // together with the field separators.
            append("updateContent:" + updateContent).append(";")
            append("url:" + url).append(";")
            append("urlKey:" + urlKey).append(";")
            append("md5:" + md5).append(";")
            append("versionName:" + versionName).append(";")
            append("versionCode:" + versionCode).append(";")
            append("androidAppVersionCode:" + androidAppVersionCode).append(";")
            append("iosAppVersionCode:" + iosAppVersionCode).append(";")
            // createTime and updateTime are Long values printed as raw numbers, with no date
            // formatting.
            append("createTime:" + createTime).append(";")
            append("updateTime:" + updateTime).append(";")
            append("createUser:" + createUser).append(";")
            append("createUserId:" + createUserId).append(";")
            append("updateUser:" + updateUser).append(";")
            append("updateUserId:" + updateUserId).append(";")
            append("optlock:" + optlock).append(";")
            append(" ]")
        }.toString()
    }
}
