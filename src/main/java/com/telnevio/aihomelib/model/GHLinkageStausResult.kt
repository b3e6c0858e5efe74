/*
 * Pairs a reactor id with its linkage status, both nullable, as a serializable result object.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHLinkageStausResult (
    var reactorId: String? = null, //设备响应器标识ID
    var status: GHLinkageStatus? = null//联动状态 设备响应器状态
):Serializable{

    /**
     * Prints both fields as name:value; pairs, for example status:Enable; once the status is set.
     */
    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("[ Class: GHLinkageStausResult").append("\t")
            .append("reactorId:"+ reactorId).append(";")
            .append("status:"+ status).append(";")
            .append(" ]")
        return builder.toString()
    }
}
