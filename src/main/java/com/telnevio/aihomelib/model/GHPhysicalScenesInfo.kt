/*
 * Describes one scene by id, zone and name with its GHAction array and two integer type codes;
 * GHPhysicalInfoCollection.scenes holds these entries.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalScenesInfo(
        var deleteType: Int?=null,
        var editType: Int?=null,
        var sceneId: String?=null,
        var zoneId: String?=null,
        var name: String?=null,
        var actions: Array<GHAction>?=null
): Serializable {
    override fun toString(): String {
        // Fields appear in constructor order; the actions array shows as its type and identity
        // hash rather than its actions.
        var s = StringBuffer().append("[ Class: GHPhysicalScenesInfo")
                .append("\t")
                .append("deleteType:"+deleteType).append(";")
                .append("editType:"+editType).append(";")
                .append("sceneId:"+sceneId).append(";")
                .append("zoneId:"+zoneId).append(";")
                .append("name:"+name).append(";")
                .append("actions:"+actions).append(";")
                .append(" ]")
        return s.toString()
    }
}
