/*
 * Describes a device panel by id, parent, template, name and zone, plus an optional array of
 * GHPanelKey entries, all mutable and serializable for passing between components.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDevicePanel(
    var id: String? = null,
    var parent: String? = null,
    var templateId: String? = null,
    var name: String? = null,
    var zoneId: String? = null,
    var keys: Array<GHPanelKey>? = null
) : Serializable {

    override fun toString(): String {
        // Because keys is an array, append prints its default identity text, a type code and hash,
        // rather than the GHPanelKey contents; null prints as null.
        return StringBuffer()
            .append("[ Class: GHDevicePanel")
            .append("\t").append("id:").append(this.id).append(";")
            .append("parent:").append(this.parent).append(";")
            .append("templateId:").append(this.templateId).append(";")
            .append("name:").append(this.name).append(";")
            .append("zoneId:").append(this.zoneId).append(";")
            .append("keys:").append(this.keys).append(";")
            .append(" ]")
            .toString()
    }

}
