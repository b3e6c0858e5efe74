/*
 * Device group record holding an id, code and name, all nullable. It only stores the values and
 * renders them in a fixed bracketed log format.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 *
 *  功能描述：设备分组数据模型
 *
 */
open class CHGroup : Serializable {
    var id : String? = null;
    var code : String? = null;
    var name : String? = null;

    constructor(id: String? = null, code: String? = null, name: String? = null) {
        this.id = id
        this.code = code
        this.name = name
    }

    /**
     * Fields appear in id, code, name order, each followed by a semicolon.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHGroup").append("\t")
                .append("id:$id").append(";")
                .append("code:$code").append(";")
                .append("name:$name").append(";")
                .append(" ]").toString()
    }
}
