/*
 * Records one abnormal body temperature reading for a resident: who the resident is, the reading,
 * the detecting device, the community, a picture and the report time. All nine fields are nullable
 * strings, including temperature and createTime. No numeric or date parsing happens here, so a
 * value such as 37.8 is kept exactly as assigned.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * @Description CHCommunityLib居住人体温异常 每日统计
 */
open class CHTemperatureAbnormal : Serializable {
    /**
     * @Description 主键
     */
    var id: String? = null
    /**
     * @Description 居住人id
     */
    var userId: String? = null
    /**
     * @Description 居住人姓名
     */
    var userName: String? = null
    /**
     * @Description 手机号
     */
    var userMobilePhone: String? = null
    /**
     * @Description 体温
     */
    var temperature: String? = null
    /**
     * @Description 体温检测仪名称
     */
    var deviceName: String? = null
    /**
     * @Description 小区名称
     */
    var communityName: String? = null
    /**
     * @Description 体温记录图片
     */
    var picture: String? = null
    /**
     * @Description 体温记录上报时间
     */
    var createTime: String? = null

    override fun toString(): String {
        // The string lists every field in declaration order, including userName and
        // userMobilePhone, each as name:value with null for unset fields.
        return StringBuffer().append("[ Class: CHTemperatureAbnormal").append("\t").append("id:").append(id).append(";").append("userId:").append(userId).append(";").append("userName:").append(userName).append(";").append("userMobilePhone:").append(userMobilePhone).append(";").append("temperature:").append(temperature).append(";").append("deviceName:").append(deviceName).append(";").append("communityName:").append(communityName).append(";").append("picture:").append(picture).append(";").append("createTime:").append(createTime).append(";").append(" ]").toString()
    }

    /**
     * Nine positional parameters of the same String? type follow field order, and the compiler
     * cannot catch a swap such as userName with userMobilePhone. Named arguments keep calls
     * correct, and any omitted value stays null.
     */
    constructor(id: String? = null, userId: String? = null, userName: String? = null, userMobilePhone: String? = null, temperature: String? = null, deviceName: String? = null, communityName: String? = null, picture: String? = null, createTime: String? = null) {
        this.id = id
        this.userId = userId
        this.userName = userName
        this.userMobilePhone = userMobilePhone
        this.temperature = temperature
        this.deviceName = deviceName
        this.communityName = communityName
        this.picture = picture
        this.createTime = createTime
    }

}
