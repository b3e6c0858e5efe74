/*
 * Holds one physical device's description as nullable, mutable properties and flattens them into a
 * single bracketed log line; GHPrepareToUpdateP carries arrays of these items.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if each non-null referenced object, such as
 * deviceMetadata or each configuration, is itself serializable.
 */
open class GHPhysicalDeviceItem(
        var address: String?=null,
        var productId: String?=null,
        var sn: String?=null,
        var name: String?=null,
        var parent: String?=null,
        var connectionType: Int?=null,
        var configurations: Array<GHPhysicalDeviceConfiguration>?=null,
        var deviceMetadata: GHDeviceMetadata?=null,
        var ncpAddress: String?=null,
        var group: String?=null,
        var zoneId: String?=null
): Serializable {
    override fun toString(): String {
        // Each field is appended as name:value; and an unset field prints as null, while the
        // configurations array prints as its JVM type and identity hash, not its elements.
        var s = StringBuffer().append("[ Class: GHPhysicalDeviceItem")
                .append("\t")
                .append("address:"+address).append(";")
                .append("productId:"+productId).append(";")
                .append("sn:"+sn).append(";")
                .append("name:"+name).append(";")
                .append("parent:"+parent).append(";")
                .append("connectionType:"+connectionType).append(";")
                .append("configurations:"+configurations).append(";")
                .append("deviceMetadata:"+deviceMetadata).append(";")
                .append("ncpAddress:"+ncpAddress).append(";")
                .append("group:"+group).append(";")
                .append("zoneId:"+zoneId).append(";")
                .append(" ]")
        return s.toString()
    }
}
