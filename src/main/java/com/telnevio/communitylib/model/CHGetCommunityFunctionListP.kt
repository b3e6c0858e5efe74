/*
 * Carries an optional appPage string as a mutable, serializable value and renders it as bracketed,
 * labelled text.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetCommunityFunctionListP(

    var appPage: String? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetCommunityFunctionListP\t")
        // A null appPage is concatenated as the word null.
        stringBuffer.append("appPage:" + appPage + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
