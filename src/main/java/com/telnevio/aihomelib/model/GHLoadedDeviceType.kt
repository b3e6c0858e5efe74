/*
 * Describes one loaded device type: its id, name and detail page, two image arrays, a property
 * array and region identifiers, all nullable, in a serializable object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHLoadedDeviceType(
    var loadedDeviceTypeId: String? = null,
    var name: String? = null, //设备名称
    var detailPage: String? = null, //详情页
    var solidImages: Array<String>? = null, //实心图组
    var lineImages: Array<String>? = null, //线条图组
    var properties: Array<GHProperty>? = null,
    var regionIdentifiers: Array<String>? = null):Serializable{

    /**
     * The four array fields are appended through the array's own toString, so solidImages,
     * lineImages, properties and regionIdentifiers show a type tag and hash code, not their
     * contents; a null array prints as null.
     */
    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("[ Class: GHLoadedDeviceType").append("\t")
            .append("loadedDeviceTypeId:"+ loadedDeviceTypeId).append(";")
            .append("name:"+ name).append(";")
            .append("detailPage:"+ detailPage).append(";")
            .append("solidImages:"+ solidImages).append(";")
            .append("lineImages:"+ lineImages).append(";")
            .append("properties:"+ properties).append(";")
            .append("regionIdentifiers:"+ regionIdentifiers).append(";")
            .append(" ]")
        return builder.toString()
    }
}
