/*
 * Describes one device by id, infrared forwarder address, name and product id, all optional
 * strings, with a toString that dumps every field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * All four properties default to null, so an empty instance can be built and filled in afterwards.
 */
open class GHGetIrDeviceQ(
    var id: String? = null,

    /**
     * 红外转发器ID
     */
    var address: String? = null,

    /**
     * 设备名称
     */
    var name: String? = null,

    /**
     * 产品ID
     */
    var productId: String? = null
) : Serializable {
    /**
     * For example, with only name set to "Lamp" the result is "[ Class:
     * GHGetIrDeviceQ\tid:null;address:null;name:Lamp;productId:null; ]".
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHGetIrDeviceQ").append("\t")
            .append("id:" + id).append(";")
            .append("address:" + address).append(";")
            .append("name:" + name).append(";")
            .append("productId:" + productId).append(";")
            .append(" ]")
        return sb.toString()
    }
}
