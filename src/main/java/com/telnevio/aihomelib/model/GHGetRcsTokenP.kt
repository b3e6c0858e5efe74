/*
 * Wraps a single isUpdate flag as a Serializable parameter; because it is a nullable Int, nothing
 * here rejects values other than 0 and 1.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetRcsTokenP (
    /**
     * 是否更新, 0,否, 1是
     */
    var isUpdate: Int? = null


) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetRcsTokenP")
            .append("\t").append("isUpdate:${isUpdate}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
