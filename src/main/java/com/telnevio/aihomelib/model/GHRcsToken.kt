/*
 * Serializable pair of an access token string and a nullable Long expired value; toString prints
 * both as label:value pairs, with the token in full.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 获取控制权的唯一标识
 * RCS应用认证相关信息
 */
open class GHRcsToken constructor(var accessToken: String? = null, var expired: Long? = null) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
                .append("[ Class: GHRcsToken").append("\t")
                .append("accessToken:" + accessToken).append(";").append("expired:" + expired).append(";")
                .append(" ]")
                .toString()
        return sb
    }
}
