/*
 * Pairs an optional communityId with an optional customerId in a mutable, serializable holder
 * whose toString lists both in order.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetGroupListP(

    var communityId: String? = null,

    var customerId: String? = null,

    ) : Serializable {
    override fun toString(): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[ Class: CHGetGroupListP\t")
        stringBuffer.append("communityId:" + communityId + ";")

        stringBuffer.append("customerId:" + customerId + ";")

        stringBuffer.append(" ]")
        return stringBuffer.toString()
    }
}
