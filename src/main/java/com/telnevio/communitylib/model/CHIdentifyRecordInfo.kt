/*
 * Identity verification application record: which property was claimed, who applied with what
 * phone and certificate number, and the review outcome with submit and verify times plus an error
 * message. Property type, user type and review status use the library's CHAssetsType, CHUserType
 * and CHApartmentReviewStatus types. All values are nullable, so a record can hold a partly filled
 * response.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/*
    识别记录
 */
open class CHIdentifyRecordInfo : Serializable {

    //申请记录ID
    var id : String? = null;

    //房屋名称
    var assetsFullName: String? = null;

    //房屋类型
    var assetsType: CHAssetsType? = null;

    //业主姓名
    var userName: String? = null;

    //用户类型
    var userType : CHUserType? = null;

    //业主电话
    var mobilePhone: String? = null;

    //业主身份证号
    var certificateNumber: String? = null;

    //认证状态
    var verifyStatus: CHApartmentReviewStatus? = null;

    //申请时间
    var submitTime: Long? = null;

    //错误原因
    var errorMsg: String? = null;

    //认证时间
    var verifyTime: Long? = null;

    /**
     * Every parameter defaults to null and is copied to the same-named field. For example, a
     * record can be built with only id and verifyStatus set, leaving the rest null.
     */
    constructor(id: String? = null, assetsFullName: String? = null, assetsType: CHAssetsType? = null, userName: String? = null, userType: CHUserType? = null, mobilePhone: String? = null, certificateNumber: String? = null, verifyStatus: CHApartmentReviewStatus? = null, submitTime: Long? = null, errorMsg: String? = null, verifyTime: Long? = null) {
        this.id = id
        this.assetsFullName = assetsFullName
        this.assetsType = assetsType
        this.userName = userName
        this.userType = userType
        this.mobilePhone = mobilePhone
        this.certificateNumber = certificateNumber
        this.verifyStatus = verifyStatus
        this.submitTime = submitTime
        this.errorMsg = errorMsg
        this.verifyTime = verifyTime
    }

    /**
     * Both times print as raw Long numbers and the three typed fields print through their own
     * toString. The output therefore shows stored values without any date formatting.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHIdentifyRecordInfo").append("\t")
                .append("id:$id").append(";")
                .append("assetsFullName:$assetsFullName").append(";")
                .append("assetsType:$assetsType").append(";")
                .append("userName:$userName").append(";")
                .append("userType:$userType").append(";")
                .append("mobilePhone:$mobilePhone").append(";")
                .append("certificateNumber:$certificateNumber").append(";")
                .append("verifyStatus:$verifyStatus").append(";")
                .append("submitTime:$submitTime").append(";")
                .append("errorMsg:$errorMsg").append(";")
                .append("verifyTime:$verifyTime").append(";")
                .append(" ]").toString()
    }
}
