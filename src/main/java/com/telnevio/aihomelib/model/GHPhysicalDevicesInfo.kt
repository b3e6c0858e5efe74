/*
 * Describes one physical device entry with its identity, placement and two integer type codes, all
 * nullable and mutable; GHPhysicalInfoCollection carries arrays of it, and toString flattens every
 * field into one line.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalDevicesInfo(
        var deleteType: Int?=null,
        var editType: Int?=null,
        var sn: String?=null,
        var productId: String?=null,
        var address: String?=null,
        var zoneId: String?=null,
        var name: String?=null,
        var parent: String?=null,
        var group: String?=null
): Serializable {
    override fun toString(): String {
        // A tab follows the class label and every field ends with a semicolon, so with only name
        // set to Lamp the line ends name:Lamp;parent:null;group:null; ].
        var s = StringBuffer().append("[ Class: GHPhysicalDevicesInfo")
                .append("\t")
                .append("deleteType:"+deleteType).append(";")
                .append("editType:"+editType).append(";")
                .append("sn:"+sn).append(";")
                .append("productId:"+productId).append(";")
                .append("address:"+address).append(";")
                .append("zoneId:"+zoneId).append(";")
                .append("name:"+name).append(";")
                .append("parent:"+parent).append(";")
                .append("group:"+group).append(";")
                .append(" ]")
        return s.toString()
    }
}
