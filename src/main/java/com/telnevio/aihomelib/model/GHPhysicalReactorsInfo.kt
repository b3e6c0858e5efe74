/*
 * Describes one reactor by id and name with an array of GHAction and two integer type codes;
 * GHPhysicalInfoCollection.reactors holds these entries.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalReactorsInfo(
        var deleteType: Int?=null,
        var editType: Int?=null,
        var reactorId: String?=null,
        var name: String?=null,
        var actions: Array<GHAction>?=null
): Serializable {
    override fun toString(): String {
        // The actions array prints as a reference, or as null when unset.
        var s = StringBuffer().append("[ Class: GHPhysicalReactorsInfo")
                .append("\t")
                .append("deleteType:"+deleteType).append(";")
                .append("editType:"+editType).append(";")
                .append("reactorId:"+reactorId).append(";")
                .append("name:"+name).append(";")
                .append("actions:"+actions).append(";")
                .append(" ]")
        return s.toString()
    }
}
