/*
 * Wraps a single nullable city name in a mutable, Serializable holder.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHCity : Serializable {
    /**
     * 城市名称
     */
    var name: String? = null

    constructor(name: String? = null) {
        this.name = name
    }

    /**
     * For example, a name of X gives "[ Class: CHCity\tname:X; ]".
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHCity").append("\t")
                .append("name:$name;")
                .append(" ]").toString()
    }
}
