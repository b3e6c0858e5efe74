/*
 * Carries identity details for verifying a user: mobilePhone and certificateNumber are required
 * non-null strings, while token, name and certificateType default to null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**验证用户身份信息
 *
 */
open class GHIdentifyUserP (

    /**手机号
     * 待验证手机号，*
     */
    var mobilePhone :String,

    /**用户token
     * user token
     */
    var token :String? = null,

    /**用户名
     * 用户药验证的姓名，*
     * */
    var name :String? = null,

    /**证件号
     * 待验证的用户身份证号，*
     */
    var certificateNumber :String,

    /**证件类型
     * 待验证用户身份证号类型，*
     */
    var certificateType :GHCertificateType? = null

):Serializable {
    /**
     * Every field, including token and certificateNumber, is written out as is, with no masking.
     */
    override fun toString(): String {
        return StringBuffer().apply{
            append("[ Class: GHIdentifyUserP").append("\t")
            append("mobilePhone:" + mobilePhone).append(";")
            append("token:" + token).append(";")
            append("name:" + name).append(";")
            append("certificateNumber:" + certificateNumber).append(";")
            // certificateType prints via GHCertificateType's own string form, or as null.
            append("certificateType:" + certificateType).append(";")
            append(" ]")
        }.toString()
    }
}
