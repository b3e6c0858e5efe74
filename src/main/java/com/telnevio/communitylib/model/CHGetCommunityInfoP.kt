/*
 * Pairs an optional id with an optional customerId in a mutable, serializable holder whose
 * toString lists both.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetCommunityInfoP(

    var id: String? = null,

    var customerId: String? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetCommunityInfoP\t")
        // Fields follow declaration order, each ending in a semicolon, so an id of 7 with no
        // customerId gives id:7;customerId:null;.
        stringBuffer.append("id:" + id + ";")

        stringBuffer.append("customerId:" + customerId + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
