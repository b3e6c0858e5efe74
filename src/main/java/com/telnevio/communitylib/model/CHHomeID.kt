/*
 * Household member record linking a person to an apartment through customApartmentId. It holds the
 * name, phone and bind time, all as nullable strings.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 *
 *  功能描述：住户家庭成员数据模型
 *
 */
open class CHHomeID : Serializable {
    var id : String? = null;
    var customApartmentId : String? = null;
    var name : String? = null;
    var phone : String? = null;
    /**
     * Bind time is kept as a plain string, and nothing here parses or checks it.
     */
    var bindTime : String? = null;

    constructor(id: String? = null, customApartmentId: String? = null, name: String? = null, phone: String? = null, bindTime: String? = null) {
        this.id = id
        this.customApartmentId = customApartmentId
        this.name = name
        this.phone = phone
        this.bindTime = bindTime
    }

    /**
     * Every field is printed in declaration order, and null values show as "null".
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHHomeID").append("\t")
                .append("id:$id").append(";")
                .append("customApartmentId:$customApartmentId").append(";")
                .append("name:$name").append(";")
                .append("phone:$phone").append(";")
                .append("bindTime:$bindTime").append(";")
                .append(" ]").toString()
    }
}
