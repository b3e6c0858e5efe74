/*
 * Describes one device as a flat serializable record: string identifiers such as productId,
 * deviceId, sn, address and ncpAddress, string references to a parent, group and zone, and Int
 * codes for protocol, type and connection type. It also nests a GHTemplateItem, a GHDeviceMetadata
 * and an array of GHPhysicalDeviceConfiguration entries. Every field is nullable and null by
 * default, so any subset may be filled.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhysicalDevice(
    var productId: String? = null,
    var address: String? = null,
    var template: GHTemplateItem? = null,
    var parent: String? = null,
    var sn: String? = null,
    var name: String? = null,
    var deviceId: String? = null,
    var protocol_: Int? = null,
    var type: Int? = null,
    var group: String? = null,
    var zoneId: String? = null,
    var connectionType: Int? = null,
    var configurations: Array<GHPhysicalDeviceConfiguration>? = null,
    var deviceMetadata: GHDeviceMetadata? = null,
    var ncpAddress: String? = null
): Serializable{
    override fun toString(): String {
        // Nested template and deviceMetadata are concatenated through their own toString, so their
        // text appears inline between this class's semicolons.
        return StringBuffer()
                .append("[ Class: GHPhysicalDevice").append("\t")
                .append("productId:" + productId).append(";")
                .append("address:" + address).append(";")
                .append("template:" + template).append(";")
                .append("parent:" + parent).append(";")
                .append("sn:" + sn).append(";")
                .append("name:" + name).append(";")
                .append("deviceId:" + deviceId).append(";")
                .append("protocol_:" + protocol_).append(";")
                .append("type:" + type).append(";")
                .append("group:" + group).append(";")
                .append("zoneId:" + zoneId).append(";")
                .append("connectionType:" + connectionType).append(";")
                .append("configurations:" + configurations).append(";")
                .append("deviceMetadata:" + deviceMetadata).append(";")
                .append("ncpAddress:" + ncpAddress).append(";")
                .append(" ]").toString()
    }

}
