/*
 * Carries a zone name and a floor, the floor held as a string.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHModifyZoneInfoP(
    var name: String? = null,
    var floor: String? = null,
) : Serializable {

    /**
     * For name null and floor "2" the body reads name:null;floor:2;
     */
    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHModifyZoneInfoP")
            .append("\t")
            .append("name:" + name).append(";")
            .append("floor:" + floor).append(";")
            .append(" ]")
            .toString()
    }
}
