/*
 * Holds one optional url string, serializable, printed by toString as "url:<value>;" or
 * "url:null;" when unset.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHWhitelist(
    var url: String? = null
) : Serializable {

    override fun toString(): String {
        val v = StringBuffer()
        v.append("[ Class: CHWhitelist").append("\t")
        v.append("url:" + url).append(";")
        v.append(" ]")
        return v.toString()
    }

}
