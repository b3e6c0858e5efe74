/*
 * Holds five optional string settings for a log endpoint, is Serializable so it can go through
 * Java serialization, and has a toString that prints every field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHALiLog(
    var endPoint: String? = null,
    var project: String? = null,
    var store: String? = null,
    var accessKey: String? = null,
    var accessSecret: String? = null
): Serializable {

    /**
     * Fields are separated by ";" and null ones print as "null".
     */
    override fun toString(): String {
        return StringBuffer()
                .append("[ Class: GHALiLog").append("\t")
                .append("endPoint:" + this.endPoint).append(";")
                .append("project:" + this.project).append(";")
                .append("store:" + this.store).append(";")
                .append("accessKey:" + this.accessKey).append(";")
                .append("accessSecret:" + this.accessSecret).append(";")
                .append(" ]")
                .toString()
    }
}
