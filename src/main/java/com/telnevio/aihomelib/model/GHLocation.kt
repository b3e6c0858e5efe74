/*
 * Holds a location string together with its province, city and district, each nullable, in one
 * serializable object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHLocation(
        var location: String? = null, //位置信息
        var province: String? = null, //省
        var city: String? = null, //城市
        var district: String? = null //区县
) : Serializable {
    /**
     * Builds a tagged one-line dump in field order: location, province, city, district. Each
     * appears as name:value; with null printed literally.
     */
    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("[ Class: GHLocation").append("\t")
                .append("location:" + location).append(";")
                .append("province:" + province).append(";")
                .append("city:" + city).append(";")
                .append("district:" + district).append(";")
                .append(" ]")
        return builder.toString()
    }
}
