/*
 * Holds an optional cityName with page and size values in a mutable, serializable holder that
 * prints all three fields.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * page and size have no defaults, so only cityName may be omitted when constructing.
 */
open class CHGetRecommendedPropertiesP(

    var cityName: String? = null,

    var page: Int?,

    var size: Int?,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetRecommendedPropertiesP\t")
        stringBuffer.append("cityName:" + cityName + ";")

        stringBuffer.append("page:" + page + ";")

        stringBuffer.append("size:" + size + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
