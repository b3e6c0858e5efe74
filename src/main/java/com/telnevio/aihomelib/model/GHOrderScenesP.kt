/*
 * Serializable holder pairing a zone id with an array of scene id strings; both fields default to
 * null, and toString lists them in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHOrderScenesP(
    var zoneId: String? = null,
    var sceneIdList: Array<String>? = null
): Serializable{
    override fun toString(): String {
        return StringBuffer()
                .append("[ Class: GHOrderScenesP").append("\t")
                .append("zoneId:" + zoneId).append(";")
                .append("sceneIdList:" + sceneIdList).append(";")
                .append(" ]").toString()
    }

}
