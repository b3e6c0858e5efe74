/*
 * Visitor edit request carrying one visitor's name, phone, headcount, plate number and visit
 * window. Every field is a nullable String, including the headcount and both times, so no number
 * or time checks happen in this class.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/*
    修改访客
 */
open class CHModifyVisitorListP : Serializable {

    //访客名字
    var name: String? = null

    //登记电话
    var phone: String? = null;

    //访客数量
    var number: String? = null

    //车牌
    var plateNumber: String? = null

    //开始时间
    var startTime: String?= null

    //结束时间
    var expireTime : String?= null

    /**
     * Each argument defaults to null, so a request can be built with only some fields set, for
     * example just expireTime.
     */
    constructor(name: String? = null, phone: String? = null, number: String? = null, plateNumber: String? = null, startTime: String? = null, expireTime: String? = null) {
        this.name = name
        this.phone = phone
        this.number = number
        this.plateNumber = plateNumber
        this.startTime = startTime
        this.expireTime = expireTime
    }

    /**
     * A headcount of "3" prints as "number:3;".
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHModifyVisitorListP").append("\t")
                .append("name:$name").append(";")
                .append("phone:$phone").append(";")
                .append("number:$number").append(";")
                .append("plateNumber:$plateNumber").append(";")
                .append("startTime:$startTime").append(";")
                .append("expireTime:$expireTime").append(";")
                .append(" ]").toString()
    }
}
