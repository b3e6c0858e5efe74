/*
 * Holds one barrier-gate device record as mutable, nullable properties that all default to null,
 * so an instance can be created empty and filled one field at a time. It is Serializable and open
 * to subclassing, and toString renders every field for logging.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * 道闸设备对象
 */
open class CHAccessDevice(

        var id: String? = null,                               // 主键编码ID
        var deviceCode: String? = null,                       // 设备ID
        var location: String? = null,                         // 设备位置
        var online: Boolean? = null,                          // 在线状态, true:在线,false:离线
        var sipNum: String? = null,                           // SIP号码,可对道闸设备发起呼叫
        var thumbUrl: String? = null,                         // 视频预览图url
        var supportVideo: Boolean? = null,                    // 是否支持视频
        var doorState: Int? = null                            // 门状态

) : Serializable {

    /**
     * Prints each property as name:value followed by a semicolon, in constructor order. A null
     * field prints as the text null, so CHAccessDevice(id = "7") gives "[ Class:
     * CHAccessDevice\tid:7;deviceCode:null;...doorState:null; ]".
     */
    override fun toString(): String {

        val out = StringBuffer()

        out.append("[ Class: CHAccessDevice").append("\t")
                .append("id:" + id).append(";")
                .append("deviceCode:" + deviceCode).append(";")
                .append("location:" + location).append(";")
                .append("online:" + online).append(";")
                .append("sipNum:" + sipNum).append(";")
                .append("thumbUrl:" + thumbUrl).append(";")
                .append("supportVideo:" + supportVideo).append(";")
                .append("doorState:" + doorState).append(";")
                .append(" ]")

        return out.toString()
    }
}
