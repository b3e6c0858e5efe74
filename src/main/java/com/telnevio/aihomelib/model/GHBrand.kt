/*
 * Describes a brand by an id and two names, all optional and mutable. The constructor copies each
 * argument into its field, and toString renders them as text.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

// 品牌
open class GHBrand: Serializable {

    public var brandId: String? = null
    public var name: String? = null
    public var enName: String? = null

    constructor(brandId: String? = null,
                name: String? = null,
                enName: String? = null) :
            super() {
        this.brandId = brandId
        this.name = name
        this.enName = enName
    }

    /**
     * A null field appears as the text null, so a brand with only brandId "b1" prints
     * brandId:b1;name:null;enName:null;.
     */
    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHBrand")
            .append("\t"+"brandId:" + brandId + ";")
            .append("name:" + name + ";")
            .append("enName:" + enName + ";")
            .append(" ]")
        return buffer.toString()
    }
}
