package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHUnReadInfos (
    //消息总数
    var totalCount : Long? = null,
    var elements : Array<GHUnReadInfo?>? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHUnReadInfos")
            .append("\t")
            .append("totalCount:" + totalCount)
            .append(";")
            .append("elements:" + elements)
            .append(";")
            .append(" ]").toString()
    }
}
