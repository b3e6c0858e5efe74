/*
 * Holds four nullable, settable strings for an open-door request sent through an access device or
 * by text message: a lock device code, a sip group, a gateway id and a sip number. The class is
 * Serializable, so instances can be passed in serialized form.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * @Description CHCommunityLib获取通过梯控设备或者短信开门P
 */
open class CHOpenLockByAccessDeviceP : Serializable {
    /**
     * @Description 门锁的设备码
     */
    var deviceCode: String? = null
    /**
     * @Description sip的群组id
     */
    var sipGroup: String? = null
    /**
     * @Description 管理中心的mac地址
     */
    var communityGatewayIotId: String? = null
    /**
     * @Description 出门开关sip分配的编号
     */
    var deviceSipNumber: String? = null

    override fun toString(): String {
        // Builds a one-line debug string of every field in declaration order, each as name:value
        // followed by a semicolon. An unset field prints as the text null, because
        // StringBuffer.append(String?) appends "null".
        return StringBuffer().append("[ Class: CHOpenLockByAccessDeviceP").append("\t").append("deviceCode:").append(deviceCode).append(";")
                .append("sipGroup:").append(sipGroup).append(";")
                .append("communityGatewayIotId:").append(communityGatewayIotId).append(";")
                .append("deviceSipNumber:").append(deviceSipNumber).append(";").append(" ]").toString()
    }

    /**
     * Every parameter defaults to null, so callers can set only some fields by name. For example,
     * CHOpenLockByAccessDeviceP(deviceCode = "x") leaves the other three fields null.
     */
    constructor(deviceCode: String? = null, sipGroup: String? = null, communityGatewayIotId: String? = null, deviceSipNumber: String? = null) {
        this.deviceCode = deviceCode
        this.sipGroup = sipGroup
        this.communityGatewayIotId = communityGatewayIotId
        this.deviceSipNumber = deviceSipNumber
    }

}
