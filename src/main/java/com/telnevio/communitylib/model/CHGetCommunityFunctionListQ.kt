/*
 * Wraps an optional array of CHCommunityFunctionCategory values in a mutable, serializable holder
 * with a bracketed text form.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetCommunityFunctionListQ(

    var functionCategoryList: Array<CHCommunityFunctionCategory>? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetCommunityFunctionListQ\t")
        // The array is joined through its own toString, not element by element.
        stringBuffer.append("functionCategoryList:" + functionCategoryList + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
