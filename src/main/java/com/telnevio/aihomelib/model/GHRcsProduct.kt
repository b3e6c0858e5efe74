/*
 * Serializable record pairing an RCS device type enum and a GHDeviceType with their origin string
 * forms and English and local names; every field defaults to null, so callers can pass any subset
 * by name.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * 云端匹配RCS产品类型
 * 控制端匹配到的设备项
 */
open class GHRcsProduct constructor(var deviceTypeId: GHRcsDeviceTypeId? = null, var loadDeviceTypeId: GHDeviceType? = null, var originDeviceTypeId: String? = null, var originLoadDeviceTypeId: String? = null, var enName: String? = null, var name: String? = null) : Serializable {

    override fun toString(): String {
        // Enum fields print their constant name, and a null one prints null.
        val sb = StringBuffer()
                .append("[ Class: GHRcsProduct").append("\t")
                .append("deviceTypeId:" + deviceTypeId).append(";").append("loadDeviceTypeId:" + loadDeviceTypeId).append(";").append("originDeviceTypeId:" + originDeviceTypeId).append(";").append("originLoadDeviceTypeId:" + originLoadDeviceTypeId).append(";").append("enName:" + enName).append(";").append("name:" + name).append(";")
                .append(" ]")
                .toString()
        return sb
    }
}
