/*
 * Holds a real estate listing's display data: id, picture, address, city, labels, price, sale
 * status, name, and three applet fields for a mini-program code. Every field is a nullable string
 * except labels, which is a nullable array that may itself hold null entries. The constructor
 * stores the array reference it receives, so later changes to the caller's array also show up in
 * this object.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * @Description CHCommunityLib小区楼盘
 */
open class CHRealEstate : Serializable {
    /**
     * @Description 楼盘id
     */
    var id: String? = null
    /**
     * @Description 楼盘图片
     */
    var picture: String? = null
    /**
     * @Description 楼盘地址
     */
    var address: String? = null
    /**
     * @Description 楼盘城市
     */
    var city: String? = null
    /**
     * @Description 楼盘标签
     */
    var labels: Array<String?>? = null
    /**
     * @Description 楼盘报价
     */
    var price: String? = null
    /**
     * @Description 小程序码地址
     */
    var appletLink: String? = null
    /**
     * @Description 小程序原始id
     */
    var appletOriginalId: String? = null
    /**
     * @Description 小程序的项目appId
     */
    var appletAppId: String? = null
    /**
     * @Description 销售状态
     */
    var saleStatus: String? = null
    /**
     * @Description 楼盘名称
     */
    var name: String? = null

    /**
     * Labels go through contentToString, so an array of "a" and "b" prints as [a, b] rather than
     * an identity hash. A null array prints as null through the safe call.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHRealEstate").append("\t").append("id:").append(id).append(";")
                .append("picture:").append(picture).append(";")
                .append("address:").append(address).append(";")
                .append("city:").append(city).append(";")
                .append("labels:").append(labels?.contentToString()).append(";")
                .append("price:").append(price).append(";")
                .append("appletLink:").append(appletLink).append(";")
                .append("appletOriginalId:").append(appletOriginalId).append(";")
                .append("appletAppId:").append(appletAppId).append(";")
                .append("saleStatus:").append(saleStatus).append(";")
                .append("name:").append(name).append(";").append(" ]").toString()
    }

    /**
     * Parameters follow field order, with labels in fifth place. Each defaults to null, so named
     * arguments are the readable way to set only some of the eleven values.
     */
    constructor(id: String? = null, picture: String? = null, address: String? = null, city: String? = null, labels: Array<String?>? = null, price: String? = null, appletLink: String? = null, appletOriginalId: String? = null, appletAppId: String? = null, saleStatus: String? = null, name: String? = null) {
        this.id = id
        this.picture = picture
        this.address = address
        this.city = city
        this.labels = labels
        this.price = price
        this.appletLink = appletLink
        this.appletOriginalId = appletOriginalId
        this.appletAppId = appletAppId
        this.saleStatus = saleStatus
        this.name = name
    }

}
