/*
 * Carries a nullable product key that identifies the product whose property list is queried.
 * toString prints it as productKey:value.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetDevicePropertiesP(
    var productKey: String? /*产品key*/ = null
) : Serializable {
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetDevicePropertiesP").append("\t")
        s.append("productKey:" + productKey).append(";")
            .append(" ]")
        return s.toString()
    }
}
