/*
 * Holds one residential community's record as a mutable, serializable bean whose every property is
 * nullable and defaults to null, so it can be built empty and filled in field by field. Its only
 * behavior is toString, which flattens all seventeen properties into one labelled line.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * Open so other classes can extend it; because every constructor parameter has a default, Kotlin
 * also emits a no-argument constructor that reflective instantiation can use.
 */
open class CHCommunity(
    var id: String? = null,

    var code: String? = null, // 小区代码
    var name: String? = null, // 小区名称
    var isDefault: Boolean? = null, // 是否默认小区（全平台只有一个默认小区） 暂无使用
    var address: String? = null, // 小区地址
    var status: CHCommunityStatus? = null, // 小区状态
    var totalArea: Float? = null, // 总面积
    var households: Int? = null, // 户数
    var provinceName: String? = null, // 省级名称
    var cityName: String? = null, // 市级名称
    var districtName: String? = null, // 区级名称
    var createTime: Long? = null, // 创建时间
    var updateTime: Long? = null, // 更新时间
    var createUser: String? = null, // 创建人
    var updateUser: String? = null, // 更新人
    var customerId: String? = null, // 运营商ID
    var customerLogoUrl: String? = null, // 运营商Logo地址
) : Serializable {

    override fun toString(): String {
        // Appends label:value pairs each ending in a semicolon, and string concatenation turns
        // null into the text null, so with only id = "7" set the result starts "[ Class:
        // CHCommunity", a tab, then "id:7;code:null;" and ends "customerLogoUrl:null; ]".
        val r = StringBuffer()

        r.append("[").append(" ").append("Class: CHCommunity").append("\t")
        r.append("id:" + id).append(";")
        r.append("code:" + code).append(";")
        r.append("name:" + name).append(";")
        r.append("isDefault:" + isDefault).append(";")
        r.append("address:" + address).append(";")
        // status prints the enum constant's name, for example status:Open.
        r.append("status:" + status).append(";")
        r.append("totalArea:" + totalArea).append(";")
        r.append("households:" + households).append(";")
        r.append("provinceName:" + provinceName).append(";")
        r.append("cityName:" + cityName).append(";")
        r.append("districtName:" + districtName).append(";")
        r.append("createTime:" + createTime).append(";")
        r.append("updateTime:" + updateTime).append(";")
        r.append("createUser:" + createUser).append(";")
        r.append("updateUser:" + updateUser).append(";")
        r.append("customerId:" + customerId).append(";")
        r.append("customerLogoUrl:" + customerLogoUrl).append(";")
        r.append(" ]")

        return r.toString()
    }
}
