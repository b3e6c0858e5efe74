/*
 * Describes one node of a city-address hierarchy: a name, its depth, the parent's id and whether
 * it is the last level. All fields are optional and mutable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

// 城市地址
open class GHCity: Serializable {

    // 深度
    public var deep: GHDeep? = null
    // 名称
    public var name: String? = null
    // 父ID
    public var parentId: String? = null
    // 是否末级
    public var isLastDeep: Boolean? = null

    /**
     * Because isLastDeep starts with "is", Kotlin exposes it to Java as isLastDeep() and
     * setLastDeep(), while this constructor parameter keeps the full name.
     */
    constructor(deep: GHDeep? = null,
                name: String? = null,
                parentId: String? = null,
                isLastDeep: Boolean? = null) :
            super() {
        this.deep = deep
        this.name = name
        this.parentId = parentId
        this.isLastDeep = isLastDeep
    }

    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHCity")
            .append("\t"+"deep:" + deep + ";")
            .append("name:" + name + ";")
            .append("parentId:" + parentId + ";")
            .append("isLastDeep:" + isLastDeep + ";")
            .append(" ]")
        return buffer.toString()
    }
}
