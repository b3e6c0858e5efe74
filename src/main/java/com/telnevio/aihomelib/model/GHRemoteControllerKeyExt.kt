/*
 * Serializable tag/value string pair that a GHRemoteControllerKey holds in its exts array;
 * toString prints both as label:value, with null shown as the text null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRemoteControllerKeyExt constructor(var tag: String? = null, var value: String? = null) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
                .append("[ Class: GHRemoteControllerKeyExt").append("\t")
                .append("tag:" + tag).append(";").append("value:" + value).append(";")
                .append(" ]")
                .toString()
        return sb
    }
}
