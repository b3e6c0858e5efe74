/*
 * Wraps an optional array of nullable CHComponent entries in a mutable, serializable holder whose
 * toString shows the list field.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetComponentConfigsList(

    var list: Array<CHComponent?>? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetComponentConfigsList\t")
        stringBuffer.append("list:" + list + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
