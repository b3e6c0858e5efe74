/*
 * Serializable push message holding its PushType, an untyped detail and a time, each null by
 * default.
 */
package com.telnevio.aihomelib.gen

import java.io.Serializable

open class GHPayload(
    var type: PushType? = null,
    var detail: Any? = null,
    var time: Long? = null,
) : Serializable {

    /**
     * detail prints through its own toString.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: GHPayload").append("\t")
            .append("type:$type;")
            .append("detail:$detail;")
            .append("time:$time;")
            .append(" ]").toString()
    }
}
