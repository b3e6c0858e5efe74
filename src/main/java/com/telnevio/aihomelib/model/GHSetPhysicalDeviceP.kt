package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHSetPhysicalDeviceP (
    //物理设备基本信息
    var data : GHPhysicalDevice? = null,
    //需要更新的物理设备信息字段列表
    var fields : Array<String?>? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHSetPhysicalDeviceP")
            .append("\t")
            .append("data:" + data)
            .append(";")
            .append("fields:" + fields)
            .append(";")
            .append(" ]").toString()
    }
}
