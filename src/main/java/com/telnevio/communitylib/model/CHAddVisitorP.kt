/*
 * Holds what a caller supplies to register a visitor: a name, a phone, a head count, a plate
 * number and a start and end time. Every field is a nullable String, so the count and the
 * millisecond timestamps travel as text, and nothing here checks their format or order. The
 * constructor only copies its arguments into the fields, and toString renders them on one line.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHAddVisitorP : Serializable {
    /**
     * 朋友名称
     */
    var name: String? = null
    /**
     * 朋友手机号（不需要手机号可以不传）
     */
    var phone: String? = null
    /**
     * 到访人数
     */
    var number: String? = null
    /**
     * 到访车牌号（不需要车牌号可以不传）
     */
    var plateNumber: String? = null
    /**
     * 到访开始时间（时间戳到毫秒）
     */
    var startTime: String? = null
    /**
     * 到访结束时间（时间戳到毫秒）
     */
    var expireTime: String? = null

    /**
     * Every parameter defaults to null, so named arguments can leave out the optional phone and
     * plate.
     */
    constructor(name: String? = null, phone: String? = null, number: String? = null, plateNumber: String? = null,
                startTime: String? = null, expireTime: String? = null) {
        this.name = name
        this.phone = phone
        this.number = number
        this.plateNumber = plateNumber
        this.startTime = startTime
        this.expireTime = expireTime
    }

    override fun toString(): String {
        // For example, with only name set this gives "[ Class:
        // CHAddVisitorP\tname:A;phone:null;…", because Kotlin string templates print null as the
        // word null.
        return StringBuffer().append("[ Class: CHAddVisitorP").append("\t")
                .append("name:$name;")
                .append("phone:$phone;")
                .append("number:$number;")
                .append("plateNumber:$plateNumber;")
                .append("startTime:$startTime;")
                .append("expireTime:$expireTime;")
                .append(" ]").toString()
    }
}
