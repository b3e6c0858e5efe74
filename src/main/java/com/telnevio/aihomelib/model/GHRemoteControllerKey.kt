/*
 * Serializable key entry with an id, a pulse string and an array of GHRemoteControllerKeyExt
 * tag/value pairs; in toString the exts array prints as identity text, not its elements.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRemoteControllerKey constructor(var id: String? = null, var pulse: String? = null, var exts: Array<GHRemoteControllerKeyExt>? = null) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
                .append("[ Class: GHRemoteControllerKey").append("\t")
                .append("id:" + id).append(";").append("pulse:" + pulse).append(";").append("exts:" + exts).append(";")
                .append(" ]")
                .toString()
        return sb
    }
}
