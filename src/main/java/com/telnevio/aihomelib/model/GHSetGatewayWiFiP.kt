/*
 * Bundles an SSID, a password, an IP and an sn string, each nullable, in one serializable object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHSetGatewayWiFiP(
    var ssid: String? = null,
    var password: String? = null,
    var ip: String? = null,
    var sn: String? = null
) : Serializable {

    override fun toString(): String {
        val strBuffer = StringBuffer()
        // All four fields, the password included, are written out as name:value; pairs.
        strBuffer.append("[ Class: GHSetGatewayWiFiP").append("\t")
            .append("ssid:" + ssid).append(";")
            .append("password:" + password).append(";")
            .append("ip:" + ip).append(";")
            .append("sn:" + sn).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
