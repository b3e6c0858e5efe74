/*
 * Records a service provider's id, type and name as nullable strings in a serializable holder
 * whose toString lists each field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHServiceProvider(
    var serviceProviderId: String? = null,
    var type: String? = null,
    var name: String? = null
) : Serializable {

    override fun toString(): String {
        // An unset name prints as name:null;, so logs show which fields were filled.
        val strBuffer = StringBuffer()
        strBuffer.append("[ Class: GHServiceProvider").append("\t")
            .append("serviceProviderId:" + serviceProviderId).append(";")
            .append("type:" + type).append(";")
            .append("name:" + name).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
