/*
 * Carries a single region id as a Serializable parameter object with a one-field toString, giving
 * "[ Class: GHGetServerProviderListP\tregionId:null; ]" when it is unset.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetServerProviderListP (
    var regionId: String? = null


) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetServerProviderListP")
            .append("\t").append("regionId:${regionId}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
