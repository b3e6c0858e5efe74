/*
 * Aggregates the app's configuration sections: share, push, storage, basic and smart-device
 * settings, plus arrays of link-page and image configurations. It is the container that holds
 * GHALiPush, GHALiStorage and GHAppImageConfiguration instances.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHAppConfig(
    var share: GHShareConfig? = null,
    var push: GHALiPush? = null,
    var storage: GHALiStorage? = null,
    var basic: GHBasic? = null,
    var smartDeviceConfiguration: GHSmartDeviceConfiguration? = null,
    var linkPageConfigurations: Array<GHLinkPageConfiguration>? = null,
    var appImageConfigurations: Array<GHAppImageConfiguration>? = null,
) : Serializable {
    /**
     * Each nested section renders through its own toString and each array through contentToString,
     * so the output is a nested, bracketed dump. A null section or array prints as null.
     */
    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHAppConfig").append("\t")
            .append("share:" + share).append(";")
            .append("push:" + push).append(";")
            .append("storage:" + storage).append(";")
            .append("basic:" + basic).append(";")
            .append("smartDeviceConfiguration:" + smartDeviceConfiguration).append(";")
            .append("linkPageConfigurations:" + linkPageConfigurations?.contentToString()).append(";")
            .append("appImageConfigurations:" + appImageConfigurations?.contentToString()).append(";")
            .append(" ]")
        return sb.toString()
    }
}
