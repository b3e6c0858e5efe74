/*
 * Holds an optional product id, address and integer protocol code in one mutable, serializable
 * object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHCheckBindedDeviceP: Serializable {

    public var productId: String? = null
    public var address: String? = null
    /**
     * Here the protocol is a plain Int code, whereas GHChangeDeviceInfoP holds a GHProtocol
     * object, so values cannot move between the two without conversion.
     */
    public var protocol_: Int? = null

    constructor(productId: String? = null,
                address: String? = null,
                protocol_: Int? = null) : super() {
        this.productId = productId
        this.address = address
        this.protocol_ = protocol_
    }

    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHCheckBindedDeviceP")
            .append("\t"+"productId:" + productId + ";")
            .append("address:" + address + ";")
            .append("protocol_:" + protocol_ + ";")
            .append(" ]")

        return buffer.toString()
    }
}
