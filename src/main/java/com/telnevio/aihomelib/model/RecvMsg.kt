package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * One NSDP datagram from a gateway: a discovery reply or a notification. nts names the kind
 * (nsdp:properties, nsdp:status, nsdp:event), location is the gateway's HTTP base (http://ip:port)
 * and model carries the device fields.
 */
open class RecvMsg(
    var nts: String? = null,
    var location: String? = null,
    var model: NsdpModel? = null
) : Serializable {

    /**
     * targetType "1" is a property and "4" a property update; address, identifier and value
     * describe the device and the property.
     */
    open class NsdpModel(
        var sn: String? = null,
        var device: String? = null,
        var productId: String? = null,
        var targetType: String? = null,
        var address: String? = null,
        var identifier: String? = null,
        var value: String? = null
    ) : Serializable {

        override fun toString(): String {
            return StringBuffer()
                .append("[ Class: NsdpModel")
                .append("\t")
                .append("sn:" + sn).append(";")
                .append("device:" + device).append(";")
                .append("productId:" + productId).append(";")
                .append("targetType:" + targetType).append(";")
                .append("address:" + address).append(";")
                .append("identifier:" + identifier).append(";")
                .append("value:" + value).append(";")
                .append(" ]")
                .toString()
        }
    }

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: RecvMsg")
            .append("\t")
            .append("nts:" + nts).append(";")
            .append("location:" + location).append(";")
            .append("model:" + model).append(";")
            .append(" ]")
            .toString()
    }
}
