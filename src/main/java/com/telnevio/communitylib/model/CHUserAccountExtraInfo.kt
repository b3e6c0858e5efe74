/*
 * Groups four optional SIP connection strings (number, password, host and port) into one
 * serializable value; the port is kept as a string, not a number.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHUserAccountExtraInfo(

    var sipNumber: String? = null,

    var sipPassword: String? = null,

    var sipHost: String? = null,

    var sipPort: String? = null
) : Serializable {

    /**
     * Null fields print as null.
     */
    override fun toString(): String {
        val v = StringBuffer()
        v.append("[ Class: CHUserAccountExtraInfo").append("\t")
        v.append("sipNumber:" + sipNumber).append(";")
        v.append("sipPassword:" + sipPassword).append(";")
        v.append("sipHost:" + sipHost).append(";")
        v.append("sipPort:" + sipPort).append(";")
        v.append(" ]")
        return v.toString()
    }

}
