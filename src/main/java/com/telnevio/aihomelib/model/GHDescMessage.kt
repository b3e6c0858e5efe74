package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * The description text of a property, service or configuration item.
 */
open class GHDescMessage(
    var defaultMessage: String? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHDescMessage").append("\t")
            .append("defaultMessage:" + defaultMessage).append(";")
            .append(" ]")
            .toString()
    }
}
