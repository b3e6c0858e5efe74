/*
 * Carries the device category id, typed as GHRcsDeviceTypeId, that brands are linked to. It is
 * nullable, defaults to null and is printed by toString.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHGetBrandListP(
    var deviceTypeId: GHRcsDeviceTypeId? /*品牌关联的设备品类Id*/ = null
) : Serializable {
    override fun toString(): String {
        val s = StringBuffer()
        s.append("[ Class: " + "GHGetBrandListP").append("\t")
        s.append("deviceTypeId:" + deviceTypeId).append(";")
            .append(" ]")
        return s.toString()
    }
}
