package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHShareConfig (
    var qq : GHAppKey? = null,
    var weixin : GHAppKey? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHShareConfig")
            .append("\t")
            .append("qq:" + qq)
            .append(";")
            .append("weixin:" + weixin)
            .append(";")
            .append(" ]").toString()
    }
}
