/*
 * Wraps a service reply as a code, a description and a result kept as a raw string, each nullable,
 * for the caller to interpret.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHSaasResponseBody(
    var code: String? = null,
    var desc: String? = null,
    var result: String? = null
) : Serializable {

    override fun toString(): String {
        // Fields are joined as code:…;desc:…;result:…; inside square brackets.
        val strBuffer = StringBuffer()
        strBuffer.append("[ Class: GHSaasResponseBody").append("\t")
            .append("code:" + code).append(";")
            .append("desc:" + desc).append(";")
            .append("result:" + result).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
