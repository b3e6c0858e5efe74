package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHTimeCondition (
    //星期表示0～6
    var day : Array<Int?>? = null,
    //时间表示
    var time : Array<String?>? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHTimeCondition")
            .append("\t")
            .append("day:" + day)
            .append(";")
            .append("time:" + time)
            .append(";")
            .append(" ]").toString()
    }
}
