/*
 * Holds two nullable flags: one for whether a face exists and one for whether smart home
 * apartments are managed.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHLogoffCheckResult (
    var exitFace: Boolean? = null, // 是否有人脸
    var exitSmarthomeManagerApartments: Boolean? = null // 是否管理智能家居公寓
):Serializable{
    /**
     * A flag that was never set prints as null, which is kept distinct from false.
     */
    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("[ Class: GHLogoffCheckResult").append("\t")
            .append("exitFace:"+ exitFace).append(";")
            .append("exitSmarthomeManagerApartments:"+ exitSmarthomeManagerApartments).append(";")
            .append(" ]")
        return builder.toString()
    }
}
