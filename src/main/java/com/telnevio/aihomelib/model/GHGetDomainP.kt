/*
 * Carries a single optional country code string in a serializable holder whose toString gives a
 * bracketed, semicolon-separated dump.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDomainP(
    /**
     * 国家编码
     */
    var countryCode: String? = null
) :Serializable {
    /**
     * A null code prints as "countryCode:null".
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetDomainP").append("\t")
            .append("countryCode:" + countryCode).append(";")
            .append(" ]")
        return sb.toString()
    }
}
