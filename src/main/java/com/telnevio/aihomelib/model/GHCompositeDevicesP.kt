/*
 * Pairs an optional array of physical devices with an optional array of devices to load. Null and
 * an empty array are distinct states for a reader.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

// 请求/发送/控制虚拟设备
open class GHCompositeDevicesP: Serializable {

    // 物理设备列表
    public var physicalDeviceList: Array<GHPhysicalDeviceItem>? = null

    // 需要加载的设备
    public var loadedDevices: Array<GHLoadedDevice>? = null

    constructor(physicalDeviceList: Array<GHPhysicalDeviceItem>? = null,
                loadedDevices: Array<GHLoadedDevice>? = null) : super() {
        this.physicalDeviceList = physicalDeviceList
        this.loadedDevices = loadedDevices
    }

    /**
     * Arrays are appended with their default toString, so the output shows an array type and hash,
     * not the elements.
     */
    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHCompositeDevicesP")
            .append("\t"+"physicalDeviceList:" + physicalDeviceList + ";")
            .append("loadedDevices:" + loadedDevices + ";")
            .append(" ]")
        return buffer.toString()
    }
}
