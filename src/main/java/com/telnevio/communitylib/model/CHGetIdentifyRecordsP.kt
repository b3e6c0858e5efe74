/*
 * Holds optional page and size integers in a mutable, serializable holder with a labelled text
 * form.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetIdentifyRecordsP(

    var page: Int? = null,

    var size: Int? = null,

    ) : Serializable {
    /**
     * With page 1 and size 20 this returns [ Class: CHGetIdentifyRecordsP, a tab, then
     * page:1;size:20; ].
     */
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetIdentifyRecordsP\t")
        stringBuffer.append("page:" + page + ";")

        stringBuffer.append("size:" + size + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
