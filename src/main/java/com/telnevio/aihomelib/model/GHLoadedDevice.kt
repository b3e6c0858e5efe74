package com.telnevio.aihomelib.model

import java.io.Serializable

/**
@property loadedDeviceId: 加载设备Id
@property type: 输出设备类型
@property originType: 输出设备原始类型
@property name: 输出设备名称
@property address: 输出设备地址
@property zoneId: 分区Id
@property sn: SN
*/
open class GHLoadedDevice(
    var loadedDeviceId: String? = null,
    var type: GHDeviceType? = null,
    var originType: String? = null,
    var name: String? = null,
    var address: String? = null,
    var zoneId: String? = null,
    var sn: String? = null): Serializable{

    /**
     * Prints every field, including originType, the raw type text kept beside the typed type;
     * nulls print as null.
     */
    override fun toString(): String {
        val builder = StringBuffer()
        // Output reads like "[ Class: GHLoadedDevice<tab>loadedDeviceId:7;...;sn:null; ]".
        builder.append("[ Class: GHLoadedDevice").append("\t")
            .append("loadedDeviceId:"+ loadedDeviceId).append(";")
            .append("type:"+ type).append(";")
            .append("originType:"+ originType).append(";")
            .append("name:"+ name).append(";")
            .append("address:"+ address).append(";")
            .append("zoneId:"+ zoneId).append(";")
            .append("sn:"+ sn).append(";")
            .append(" ]")
        return builder.toString()
    }
}
