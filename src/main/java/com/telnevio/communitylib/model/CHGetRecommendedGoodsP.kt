/*
 * Holds optional page and size integers in a mutable, serializable holder whose toString prints
 * both.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetRecommendedGoodsP(

    var page: Int? = null,

    var size: Int? = null,

    ) : Serializable {
    /**
     * The class name is a literal, so a subclass of this open class still prints this name unless
     * it overrides toString.
     */
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetRecommendedGoodsP\t")
        stringBuffer.append("page:" + page + ";")

        stringBuffer.append("size:" + size + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
