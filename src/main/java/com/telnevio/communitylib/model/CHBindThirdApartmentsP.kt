package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * Request pairing the third-party identifier used when binding a house with a protocol_ code.
 * protocol_ is written to and read from the JSON key "protocol"; only the Kotlin name carries the
 * underscore.
 */
open class CHBindThirdApartmentsP : Serializable {
    /**
     * 用户绑定房屋时第三方标识
     */
    var content: String? = null
    /**
     * 协议
     */
    var protocol_: Int? = null

    /**
     * Both parameters default to null.
     */
    constructor(content: String? = null, protocol_: Int? = null) {
        this.content = content
        this.protocol_ = protocol_
    }

    override fun toString(): String {
        return StringBuffer().append("[ Class: CHBindThirdApartmentsP").append("\t")
                .append("content:$content;")
                .append("protocol_:$protocol_;")
                .append(" ]").toString()
    }
}
