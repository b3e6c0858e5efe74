/*
 * Carries the same two device arrays as GHCompositeDevicesP plus a requestId. The two classes are
 * unrelated types, so copying between them goes field by field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

// 请求/发送/控制虚拟设备
open class GHCompositeDevicesQ: Serializable {

    // 物理设备列表
    public var physicalDeviceList: Array<GHPhysicalDeviceItem>? = null

    // 需要加载的设备
    public var loadedDevices: Array<GHLoadedDevice>? = null

    // 本次请求的requestId
    public var requestId: String? = null


    /**
     * All three parameters default to null, so GHCompositeDevicesQ() gives an object with nothing
     * set.
     */
    constructor(physicalDeviceList: Array<GHPhysicalDeviceItem>? = null,
                loadedDevices: Array<GHLoadedDevice>? = null,
                requestId: String? = null) : super() {

        this.physicalDeviceList = physicalDeviceList
        this.loadedDevices = loadedDevices
        this.requestId = requestId
    }

    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHCompositeDevicesQ")
            .append("\t"+"physicalDeviceList:" + physicalDeviceList + ";")
            .append("loadedDevices:" + loadedDevices + ";")
            .append("requestId:" + requestId + ";")
            .append(" ]")
        return buffer.toString()
    }
}
