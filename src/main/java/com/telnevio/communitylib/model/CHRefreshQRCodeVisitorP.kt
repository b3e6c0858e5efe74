/*
 * Carries a visitor's name, phone and id, plus an effective time and an expiry time, for a request
 * that refreshes how long a visitor QR code stays valid. Both times are plain strings, so this
 * class checks neither their format nor their order.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * @Description CHCommunityLib刷新访客二维码有效时间P
 */
open class CHRefreshQRCodeVisitorP : Serializable {
    /**
     * @Description 访客姓名
     */
    var visitorName: String? = null
    /**
     * @Description 访客手机号
     */
    var phone: String? = null
    /**
     * @Description 访客主键
     */
    var visitorId: String? = null
    /**
     * @Description 生效时间
     */
    var effectiveTime: String? = null
    /**
     * @Description 失效时间
     */
    var expiryTime: String? = null

    override fun toString(): String {
        // Prints all five fields on one line as name:value pairs separated by semicolons.
        return StringBuffer().append("[ Class: CHRefreshQRCodeVisitorP").append("\t").append("visitorName:").append(visitorName).append(";").append("phone:").append(phone).append(";").append("visitorId:").append(visitorId).append(";").append("effectiveTime:").append(effectiveTime).append(";").append("expiryTime:").append(expiryTime).append(";").append(" ]").toString()
    }

    /**
     * The effective time comes before the expiry time in the argument list. Swapping the two
     * positionally would not be caught, since both are String?.
     */
    constructor(visitorName: String? = null, phone: String? = null, visitorId: String? = null, effectiveTime: String? = null, expiryTime: String? = null) {
        this.visitorName = visitorName
        this.phone = phone
        this.visitorId = visitorId
        this.effectiveTime = effectiveTime
        this.expiryTime = expiryTime
    }

}
