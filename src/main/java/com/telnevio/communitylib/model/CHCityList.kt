/*
 * Wraps a nullable array of CHCity, set through the constructor or directly.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHCityList : Serializable {
    /**
     * Null and an empty array are separate states, and nothing here converts one into the other.
     */
    var list: Array<CHCity>? = null

    constructor(list: Array<CHCity>? = null) {
        this.list = list
    }

    override fun toString(): String {
        return StringBuffer().append("[ Class: CHCityList").append("\t")
                .append("list:$list;")
                .append(" ]").toString()
    }
}
