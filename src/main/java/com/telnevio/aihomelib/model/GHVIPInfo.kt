/*
 * Holds a VIP level, its name and available points as a serializable value, each nullable and
 * defaulting to null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHVIPInfo(var level: String? = null, var levelName: String? = null, var availablePoints: Int? = null) : Serializable {

    override fun toString(): String {
        // For example, level "2" with no name and 5 points gives "[ Class:
        // GHVIPInfo\tlevel:2;levelName:null;availablePoints:5; ]".
        val sb = StringBuffer()
        sb.append("[ Class: GHVIPInfo").append("\t")
                .append("level:$level").append(";")
                .append("levelName:$levelName").append(";")
                .append("availablePoints:$availablePoints").append(";")
                .append(" ]")
        return sb.toString()
    }
}
