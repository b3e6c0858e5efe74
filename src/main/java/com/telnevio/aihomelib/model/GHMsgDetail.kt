/*
 * Wraps one optional message id, printed as id:<value>; between the class label and a closing
 * bracket.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHMsgDetail(
    var id: String? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHMsgDetail")
            .append("\t")
            .append("id:" + id).append(";")
            .append(" ]")
            .toString()
    }
}
