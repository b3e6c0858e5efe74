/*
 * Carries an optional appPage string in a mutable, serializable holder and prints it inside a
 * bracketed, labelled string.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetComponentConfigsP(

    var appPage: String? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetComponentConfigsP\t")
        stringBuffer.append("appPage:" + appPage + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
