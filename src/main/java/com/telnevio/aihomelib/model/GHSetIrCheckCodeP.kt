/*
 * Holds four nullable strings, address, groupId, identifier and value, in one serializable object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHSetIrCheckCodeP(
    var address: String? = null,
    var groupId: String? = null,
    var identifier: String? = null,
    var value: String? = null
) : Serializable {

    override fun toString(): String {
        val strBuffer = StringBuffer()
        // Every field is appended in declaration order, so an empty object prints
        // address:null;groupId:null;identifier:null;value:null;.
        strBuffer.append("[ Class: GHSetIrCheckCodeP").append("\t")
            .append("address:" + address).append(";")
            .append("groupId:" + groupId).append(";")
            .append("identifier:" + identifier).append(";")
            .append("value:" + value).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
