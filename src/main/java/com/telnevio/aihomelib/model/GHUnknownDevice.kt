/*
 * Serializable model pairing a productId with an address, both nullable and defaulting to null;
 * toString gives "[ Class: GHUnknownDevice\tproductId:p1;address:null; ]" when only productId is
 * set to p1.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHUnknownDevice(
    var productId: String? = null,
    var address: String? = null
): Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("[ Class: GHUnknownDevice").append("\t")
            .append("productId:${productId}").append(";")
            .append("address:${address}").append(";")
            .append(" ]")
        return sb.toString()
    }
}
