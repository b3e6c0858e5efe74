/*
 * Wraps a single nullable success flag, so a reader has three states to handle: true, false, or
 * null when no value was set.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHCheckBindedDeviceQ: Serializable {

    public var success: Boolean? = null

    constructor(success: Boolean? = null) : super() {
        this.success = success
    }

    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHCheckBindedDeviceQ")
            .append("\t"+"success:" + success + ";")
            .append(" ]")
        return buffer.toString()
    }
}
