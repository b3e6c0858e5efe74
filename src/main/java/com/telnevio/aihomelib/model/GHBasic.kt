/*
 * Holds two optional fetch intervals in one mutable, Java-serializable object. The constructor
 * only copies its arguments, and either one stays null when it is omitted.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHBasic: Serializable {
    // 设备状态提取周期, 设备状态点提取频率
    public var deviceStatusFetchInterval: Int? = null
    // 设备标识符提取周期
    public var deviceIdentifierFetchInterval: Int? = null

    constructor(deviceStatusFetchInterval: Int? = null,
                deviceIdentifierFetchInterval: Int? = null) : super() {
        this.deviceStatusFetchInterval = deviceStatusFetchInterval
        this.deviceIdentifierFetchInterval = deviceIdentifierFetchInterval
    }

    /**
     * Fields are joined in declaration order, with a tab only before the first one; GHBasic(5,
     * null) yields "[ Class:
     * GHBasic\tdeviceStatusFetchInterval:5;deviceIdentifierFetchInterval:null; ]".
     */
    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHBasic")
            .append("\t"+"deviceStatusFetchInterval:" + deviceStatusFetchInterval + ";")
            .append("deviceIdentifierFetchInterval:" + deviceIdentifierFetchInterval + ";")
            .append(" ]")

        return buffer.toString()
    }
}
