/*
 * Holds one product record as mutable properties that are all nullable and null by default, so an
 * instance can be created empty and filled in field by field. It is Serializable, and its toString
 * prints every property in declaration order as name:value; pairs inside brackets. Its type
 * property takes a GHProductType, and its arrays nest GHConfigurationItem, GHProperty and
 * GHService records.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHProduct(
    var name: String? = null,
    var productId: String? = null,
    var diver: String? = null,
    var protocol_: Int? = null,
    var type: GHProductType? = null,
    var children: Array<String>? = null,
    var childrenCount: Int? = null,
    var userVisible: Boolean? = null,
    var imageTypeIds: Array<String>? = null,
    var deviceIds: Array<String>? = null,
    var metadata: Array<String>? = null,
    var configurationItems: Array<GHConfigurationItem>? = null,
    var properties: Array<GHProperty>? = null,
    var services: Array<GHService>? = null,
    var regionIdentifiers: Array<String>? = null,
    var loadedDeviceTypeIds: Array<String>? = null,
    var iconDownloadUrl: String? = null
): Serializable{
    override fun toString(): String {
        // Each template prints an unset property as the text null. Array properties use the
        // array's default toString, which gives a type-and-hash token rather than the elements.
        val o = StringBuffer()
          .append("[ Class: GHProduct\t")
            .append("name:$name;")
            .append("productId:$productId;")
            .append("diver:$diver;")
            .append("protocol_:$protocol_;")
            .append("type:$type;")
            .append("children:$children;")
            .append("childrenCount:$childrenCount;")
            .append("userVisible:$userVisible;")
            .append("imageTypeIds:$imageTypeIds;")
            .append("deviceIds:$deviceIds;")
            .append("metadata:$metadata;")
            .append("configurationItems:$configurationItems;")
            .append("properties:$properties;")
            .append("services:$services;")
            .append("regionIdentifiers:$regionIdentifiers;")
            .append("loadedDeviceTypeIds:$loadedDeviceTypeIds;")
            .append("iconDownloadUrl:$iconDownloadUrl;")
  .append(" ]").toString()
        
        return o
    }
}
