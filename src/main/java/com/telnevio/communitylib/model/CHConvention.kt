/*
 * Pairs a convention's id with its link as a serializable value. Both fields are nullable and are
 * never checked.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 *
 * 公约
 *
 */
open class CHConvention(

        var id: String? = null,     //ID

        var linkUrl: String? = null//公约链接

) : Serializable {

    /**
     * Prints both fields as name:value;, and a null field prints as "null".
     */
    override fun toString(): String {
        val sb: StringBuffer = StringBuffer()
        sb.append("[ Class: CHConvention").append("\t")
                .append("id:" + id).append(";")
                .append("linkUrl:" + linkUrl).append(";")
                .append(" ]")

        return sb.toString()
    }
}
