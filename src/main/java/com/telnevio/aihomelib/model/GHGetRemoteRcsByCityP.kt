/*
 * Carries one city name as a Serializable parameter object; toString prints it between the class
 * tag and the closing bracket.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetRemoteRcsByCityP (
    /**
     * 城市名
     */
    var cityName: String? = null


) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetRemoteRcsByCityP")
            .append("\t").append("cityName:${cityName}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
