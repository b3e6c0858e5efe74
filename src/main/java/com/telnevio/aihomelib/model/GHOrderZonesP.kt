/*
 * Serializable holder for an array of zone id strings, null by default; toString prints the class
 * tag followed by that single field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHOrderZonesP(
    var zoneIdList: Array<String>? = null
): Serializable{
    override fun toString(): String {
        return StringBuffer()
                .append("[ Class: GHOrderZonesP").append("\t")
                .append("zoneIdList:" + zoneIdList).append(";")
                .append(" ]").toString()
    }

}
