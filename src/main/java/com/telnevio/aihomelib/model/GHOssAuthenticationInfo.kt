/*
 * Holds an access key id, a key secret, a security token, two endpoint strings and a Long expiry
 * time, all nullable and null by default, in a serializable, open class.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHOssAuthenticationInfo(
    var accessKeyId: String? = null,
    var accessKeySecret: String? = null,
    var securityToken: String? = null,
    var aliOssEndpoint: String? = null,
    var ossEndpoint: String? = null,
    var expireTime: Long? = null
): Serializable{
    override fun toString(): String {
        // Each field is appended as name:value followed by a semicolon, in declaration order,
        // between the class tag and a closing bracket; a null field shows as null.
        return StringBuffer()
                .append("[ Class: GHOssAuthenticationInfo").append("\t")
                .append("accessKeyId:" + accessKeyId).append(";")
                .append("accessKeySecret:" + accessKeySecret).append(";")
                .append("securityToken:" + securityToken).append(";")
                .append("aliOssEndpoint:" + aliOssEndpoint).append(";")
                .append("ossEndpoint:" + ossEndpoint).append(";")
                .append("expireTime:" + expireTime).append(";")
                .append(" ]").toString()
    }

}
