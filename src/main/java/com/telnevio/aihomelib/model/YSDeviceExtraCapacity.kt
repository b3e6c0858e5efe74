/*
 * Wraps one nullable GHBoolEnum flag, ptzCloseScene, in a Serializable model. toString prints it
 * between a class label and a closing bracket.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class YSDeviceExtraCapacity (
        var ptzCloseScene: GHBoolEnum? = null
):Serializable {
    override fun toString(): String{
        val sb = StringBuffer()
        sb.append("[ Class: YSDeviceExtraCapacity").append("\t")
        sb.append("ptzCloseScene:" + ptzCloseScene).append(";")
        sb.append(" ]")
        return sb.toString()
    }
}
