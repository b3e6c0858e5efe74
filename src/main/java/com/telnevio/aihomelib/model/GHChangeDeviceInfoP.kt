/*
 * Groups a device's product id, name and address with an optional type, zone, configuration
 * template and protocol in one mutable, serializable object. Every field is nullable and defaults
 * to null, so a caller passes only the values it has and the rest stay null. For Java
 * serialization to succeed, any non-null nested value (type, template, protocol_) must itself be
 * serializable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHChangeDeviceInfoP: Serializable {

    public var productId: String? = null
    public var name: String? = null
    public var address: String? = null

    // 设备类型, 可选
    public var type: GHDeviceType? = null
    // 分区, 可选
    public var zoneId: String? = null

    // 所选的配置项模板, 可选
    public var template: GHTemplateItem? = null
    // 设备所用的协议, 可选
    public var protocol_: GHProtocol? = null

    constructor(productId: String? = null,
                name: String? = null,
                address: String? = null,
                type: GHDeviceType? = null,
                zoneId: String? = null,
                template: GHTemplateItem? = null,
                protocol_: GHProtocol? = null) : super() {
        this.productId = productId
        this.name = name
        this.address = address
        this.type = type
        this.zoneId = zoneId
        this.template = template
        this.protocol_ = protocol_
    }

    /**
     * Nested values are rendered through their own toString, so template and protocol_ show
     * whatever those types produce, or null.
     */
    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHChangeDeviceInfoP")
            .append("\t"+"productId:" + productId + ";")
            .append("name:" + name + ";")
            .append("address:" + address + ";")
            .append("type:" + type + ";")
            .append("zoneId:" + zoneId + ";")
            .append("template:" + template + ";")
            .append("protocol_:" + protocol_ + ";")
            .append(" ]")
        return buffer.toString()
    }
}
