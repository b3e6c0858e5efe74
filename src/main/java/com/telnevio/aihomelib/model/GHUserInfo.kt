/*
 * Serializable user profile with nullable, mutable fields for identity, contact details, face
 * image, certificate data and third-party login ids. It implements PasswordApi and hands that
 * interface this same instance through gHUserInfo. changePassword forwards to the interface's
 * default body, while toString lists every field in declaration order.
 */
package com.telnevio.aihomelib.model

import io.reactivex.Observable
import java.io.Serializable
import unnamed.PasswordApi

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor on the JVM. The timestamps createTime, upateTime and faceUpdateTime are held as Long
 * values whose unit this class does not fix.
 */
open class GHUserInfo(
    var id: String? = null, //主键id
    var loginName: String? = null, //登录名
    var accountCode: String? = null, // 用户的账号
    var mobileArea: String? = null, //地区电话号码
    var mobilePhone: String? = null, //手机号
    var maskMobilePhone: String? = null, //脱敏后手机号
    var mail: String? = null, //邮箱
    var nickName: String? = null, //昵称
    var name: String? = null, //姓名
    var maskName: String? = null, //脱敏后姓名
    var avatar: String? = null, //头像
    var avatarKey: String? = null, //avatar key
    var gender: GHGender? = null, //性别
    var age: Int? = null, //年龄
    var faceUrl: String? = null,
    var faceImageKey: String? = null,
    var faceUpdateTime: Long? = null, //人脸图像更新时间
    var birthday: String? = null, //出生日期
    var password: String? = null, //密码
    var certificateNumber: String? = null, //证件号
    var maskCertificateNumber: String? = null, //脱敏后证件号
    var certificateNumberEncrypt: String? = null, //证件号(加密的)
    var certificateType: GHCertificateType? = null, //证件类型
    var source: GHUserSource? = null, //用户来源
    var isAuthentication: GHBoolEnum? = null, //是否校验通过
    var createTime: Long? = null, //创建时间
    var upateTime: Long? = null, //修改时间
    var optlock: Int? = null, //乐观锁
    var identifyVerifyStatus: GHIdentifyVerifyStatus? = null,
    var wechatAppletOpenid: String? = null,
    var wechatOpenid: String? = null,
    var wechatUnionId: String? = null,
    var appleOpenid: String? = null
): PasswordApi, Serializable {

    /**
     * Self reference, giving PasswordApi this same instance.
     */
    override val gHUserInfo: GHUserInfo = this

    /**
     * All three arguments, including nulls, pass unchanged to the PasswordApi default body. This
     * class runs no check of its own on them, such as comparing newPassword with confirmPassword.
     */
    override fun changePassword(oldPassword: String?, newPassword: String?, confirmPassword: String?): Observable<Unit> {
        return super<PasswordApi>.changePassword(oldPassword, newPassword, confirmPassword)
    }

    /**
     * Entries are appended to a StringBuffer as name:value followed by ';'. A no-argument instance
     * therefore prints every field as null, starting "[ Class:
     * GHUserInfo\tid:null;loginName:null;".
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHUserInfo").append("\t")
            .append("id:${id}").append(";")
            .append("loginName:${loginName}").append(";")
            .append("accountCode:${accountCode}").append(";")
            .append("mobileArea:${mobileArea}").append(";")
            .append("mobilePhone:${mobilePhone}").append(";")
            .append("maskMobilePhone:${maskMobilePhone}").append(";")
            .append("mail:${mail}").append(";")
            .append("nickName:${nickName}").append(";")
            .append("name:${name}").append(";")
            .append("maskName:${maskName}").append(";")
            .append("avatar:${avatar}").append(";")
            .append("avatarKey:${avatarKey}").append(";")
            .append("gender:${gender}").append(";")
            .append("age:${age}").append(";")
            .append("faceUrl:${faceUrl}").append(";")
            .append("faceImageKey:${faceImageKey}").append(";")
            .append("faceUpdateTime:${faceUpdateTime}").append(";")
            .append("birthday:${birthday}").append(";")
            .append("password:${password}").append(";")
            .append("certificateNumber:${certificateNumber}").append(";")
            .append("maskCertificateNumber:${maskCertificateNumber}").append(";")
            .append("certificateNumberEncrypt:${certificateNumberEncrypt}").append(";")
            .append("certificateType:${certificateType}").append(";")
            .append("source:${source}").append(";")
            .append("isAuthentication:${isAuthentication}").append(";")
            .append("createTime:${createTime}").append(";")
            .append("upateTime:${upateTime}").append(";")
            .append("optlock:${optlock}").append(";")
            .append("identifyVerifyStatus:${identifyVerifyStatus}").append(";")
            .append("wechatAppletOpenid:${wechatAppletOpenid}").append(";")
            .append("wechatOpenid:${wechatOpenid}").append(";")
            .append("wechatUnionId:${wechatUnionId}").append(";")
            .append("appleOpenid:${appleOpenid}").append(";")
            .append(" ]")
        return sb.toString()
    }
}
