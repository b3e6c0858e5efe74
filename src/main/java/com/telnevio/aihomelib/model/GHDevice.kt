package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.service.impl.GHDeviceInterface
import java.io.Serializable

/**
 * A device of the apartment. type is its kind, address the gateway address it is reached by,
 * template the IR key template of remote-controlled devices, protocol_ the platform behind it.
 */
open class GHDevice(
    var id: String? = null,
    var productId: String? = null,
    var name: String? = null,
    var address: String? = null,
    var type: GHDeviceType? = null,
    var zoneId: String? = null,
    var template: GHTemplateItem? = null,
    var protocol_: GHProtocol? = null,
    var zoneEnable: GHBoolEnum? = null,
    var zoneName: String? = null
) : GHDeviceInterface, Serializable {

    /** The device's category code in the product catalogue, for devices without a template. */
    var originalType: Int? = null

    /**
     * This same instance, so the interface's calls act on this device's own fields.
     */
    override val gHDevice: GHDevice = this

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHDevice").append("\t")
            .append("id:" + id).append(";")
            .append("productId:" + productId).append(";")
            .append("name:" + name).append(";")
            .append("address:" + address).append(";")
            .append("type:" + type).append(";")
            .append("zoneId:" + zoneId).append(";")
            .append("template:" + template).append(";")
            .append("protocol_:" + protocol_).append(";")
            .append("zoneEnable:" + zoneEnable).append(";")
            .append("zoneName:" + zoneName).append(";")
            .append(" ]")
            .toString()
    }
}
