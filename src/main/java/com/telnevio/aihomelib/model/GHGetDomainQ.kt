/*
 * Holds a country code and four optional service address strings, all nullable and mutable, and
 * prints them in declaration order as one tab-and-semicolon formatted line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Every constructor parameter defaults to null, so callers may pass any subset by name.
 */
open class GHGetDomainQ(
    /**
     * 国家编码
     */
    var countryCode: String? = null,

    /**
     * 认证服务地址
     */
    var saasAddress: String? = null,

    /**
     * 登录凭证验证服务地址
     */
    var passAddress: String? = null,

    /**
     * 设备管理服务地址
     */
    var rcsAddress: String? = null,

    /**
     * app网络地址
     */
    var appWebAddress: String? = null

) : Serializable {
    /**
     * Each field is appended as "name:value;" in declaration order, and missing values show as
     * null, so the output always lists all five keys.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetDomainQ").append("\t")
            .append("countryCode:" + countryCode).append(";")
            .append("saasAddress:" + saasAddress).append(";")
            .append("passAddress:" + passAddress).append(";")
            .append("rcsAddress:" + rcsAddress).append(";")
            .append("appWebAddress:" + appWebAddress).append(";")
            .append(" ]")
        return sb.toString()
    }
}
