/*
 * Serializable remote-control description with a remark, id, frequency, name and an array of
 * GHRemoteControllerKey, which is itself Serializable, so the whole tree can be serialized.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 遥控信息
 */
open class GHRemoteController constructor(var remark: String? = null, var remoteControllerId: String? = null, var frequency: String? = null, var name: String? = null, var keys: Array<GHRemoteControllerKey>? = null) : Serializable {

    override fun toString(): String {
        // keys is concatenated as an array, so it prints the JVM identity text, not each key's
        // toString.
        val sb = StringBuffer()
                .append("[ Class: GHRemoteController").append("\t")
                .append("remark:" + remark).append(";").append("remoteControllerId:" + remoteControllerId).append(";").append("frequency:" + frequency).append(";").append("name:" + name).append(";").append("keys:" + keys).append(";")
                .append(" ]")
                .toString()
        return sb
    }
}
