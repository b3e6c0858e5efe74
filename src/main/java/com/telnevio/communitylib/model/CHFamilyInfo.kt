/*
 * Describes one family member: identity, phone and area code, user and member types, lease window,
 * certificate, avatar, status flags and face image data. Every field is nullable with a null
 * default, so a bare CHFamilyInfo() is valid and fields can be filled in later. toString lists all
 * seventeen fields.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field then makes previously serialized instances unreadable. The
 * familyType enum is stored by constant name, so renaming a CHFamilyType constant breaks old data
 * as well.
 */
open class CHFamilyInfo(
    /** 家庭成员ID */
    var id: String? = null,
    /** 成员帐号ID */
    var accountId: String? = null,
    /** 手机号码 */
    var mobilePhone: String? = null,
    /** 国际区号 */
    var mobileArea: String? = null,
    /** 用户类型 */
    var type: CHUserType? = null,
    /** 家庭成员类型 */
    var familyType: CHFamilyType? = null,
    /** 名字 */
    var name: String? = null,
    /** 租期开始时间 */
    var leaseStartTime: Int? = null,
    /** 租期结束时间 */
    var leaseExpiredTime: Int? = null,
    /** 证件类型拓展字段 */
    var certificateType: CHCertificateType? = null,
    /** 证件号码拓展字段 */
    var certificateNumber: String? = null,
    /** 头像 */
    var avatar: String? = null,
    /** 认证状态 */
    var authenticationStatus: Int? = null,
    /** 是否可用 */
    var enable: Int? = null,
    /** 人脸链接 */
    var faceUrl: String? = null,
    /** 人脸Key */
    var faceImageKey: String? = null,
    /** 人脸更新时间 */
    var faceUpdateTime: Long? = null,
) : Serializable {

    /**
     * Output for CHFamilyInfo(id = "7") starts "[ Class: CHFamilyInfo\tid:7;accountId:null;" and
     * ends "faceUpdateTime:null; ]".
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHFamilyInfo").append("\t")
            .append("id:$id").append(";")
            .append("accountId:$accountId").append(";")
            .append("mobilePhone:$mobilePhone").append(";")
            .append("mobileArea:$mobileArea").append(";")
            .append("type:$type").append(";")
            .append("familyType:$familyType").append(";")
            .append("name:$name").append(";")
            .append("leaseStartTime:$leaseStartTime").append(";")
            .append("leaseExpiredTime:$leaseExpiredTime").append(";")
            .append("certificateType:$certificateType").append(";")
            .append("certificateNumber:$certificateNumber").append(";")
            .append("avatar:$avatar").append(";")
            .append("authenticationStatus:$authenticationStatus").append(";")
            .append("enable:$enable").append(";")
            .append("faceUrl:$faceUrl").append(";")
            .append("faceImageKey:$faceImageKey").append(";")
            .append("faceUpdateTime:$faceUpdateTime").append(";")
            .append(" ]").toString()
    }
}
