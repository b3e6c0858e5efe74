/*
 * Request parameters for fetching the resident-to-apartment relation, wrapping one already
 * encrypted payload string that this class only stores.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 *
 *  功能描述：获取住户与房屋关系
 *
 */
open class CHGetWeijuApartmentP : Serializable {
    //加密数据
    var encryptData : String? = null;

    constructor(encryptData: String? = null) {
        this.encryptData = encryptData
    }

    /**
     * The encrypted text is printed in full, exactly as stored.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHGetWeijuApartmentP").append("\t")
                .append("encryptData:$encryptData").append(";")
                .append(" ]").toString()
    }
}
