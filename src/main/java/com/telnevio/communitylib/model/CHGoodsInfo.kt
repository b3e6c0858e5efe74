/*
 * Product entry with an id, a name, picture and detail addresses, a price and a sales count. Every
 * field is nullable and defaults to null, so partial records are allowed. The class defines only
 * construction and log printing.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 商品信息
 */
open class CHGoodsInfo : Serializable {

    //唯一id
    var id: String? = null

    //名字
    var name: String? = null

    //图片地址
    var picture: String? = null

    //价格
    var price: Float? = null

    //销量
    var salesCount: Long? = null

    //详情地址
    var detailUrl: String? = null

    /**
     * Arguments map one-to-one onto the same-named fields, and named arguments let callers set
     * only some of them.
     */
    constructor(id: String? = null, name: String? = null, picture: String? = null, price: Float? = null, salesCount: Long? = null, detailUrl: String? = null) {
        this.id = id
        this.name = name
        this.picture = picture
        this.price = price
        this.salesCount = salesCount
        this.detailUrl = detailUrl
    }

    /**
     * Price prints as a Float, so 9.9 gives "price:9.9;".
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHGoodsInfo").append("\t")
                .append("id:$id").append(";")
                .append("name:$name").append(";")
                .append("picture:$picture").append(";")
                .append("price:$price").append(";")
                .append("salesCount:$salesCount").append(";")
                .append("detailUrl:$detailUrl").append(";")
                .append(" ]").toString()
    }

}
