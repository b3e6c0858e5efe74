package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHSmartDeviceConfiguration (
    var yingshi : GHYSConfig? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHSmartDeviceConfiguration")
            .append("\t")
            .append("yingshi:" + yingshi)
            .append(";")
            .append(" ]").toString()
    }
}
