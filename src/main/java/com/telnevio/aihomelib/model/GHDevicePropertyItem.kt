/*
 * Describes one property a device offers: its identifier, description item, data type and access
 * mode, each optional, in a mutable serializable holder.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHDevicePropertyItem(
    var identifier: String? = null,
    var desc: GHDescriptionItem? = null,
    var type: GHDataType? = null,
    var accessMode: GHAccessMode? = null
) : Serializable {

    override fun toString(): String {
        // desc, type and accessMode go through their own toString; an unset one prints as null.
        return StringBuffer()
            .append("[ Class: GHDevicePropertyItem")
            .append("\t").append("identifier:").append(this.identifier)
            .append(";").append("desc:").append(this.desc)
            .append(";").append("type:").append(this.type)
            .append(";").append("accessMode:").append(this.accessMode)
            .append(";").append(" ]")
            .toString()
    }

}
