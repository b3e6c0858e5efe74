/*
 * Describes one configuration item: an identifier, a GHDescMessage description and a
 * GHConfigurationItemType that carries its value settings. All three are optional and mutable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

// 配置项
open class GHConfigurationItem: Serializable {
    // 唯一标识符
    public var identifier: String? = null
    public var desc: GHDescMessage? = null
    public var type: GHConfigurationItemType? = null

    constructor(identifier: String? =null,
                desc: GHDescMessage? =null,
                type: GHConfigurationItemType? =null) :
            super() {
        this.identifier = identifier
        this.desc = desc
        this.type = type
    }

    /**
     * desc and type are rendered through their own toString, so the nested values appear inline
     * inside this bracketed text.
     */
    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHConfigurationItem")
            .append("\t"+"identifier:" + identifier + ";")
            .append("desc:" + desc + ";")
            .append("type:" + type + ";")
            .append(" ]")
        return buffer.toString()
    }
}
