/*
 * Groups what a cloud SDK connection needs: an integer protocol, a CHSmartGateway, a
 * CHCustomApartment and a CHConfiguration, each nullable. The nested objects are stored by
 * reference rather than copied.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * @Description CHCommunityLib除移动社区与商居APP以外 部分三方SDK需要的交互POJO
 */
open class CHSmarthomeConfiguration : Serializable {
    /**
     * @Description 连接云sdk可以使用的协议
     */
    var protocol_: Int? = null
    /**
     * @Description 连接云sdk的网关
     */
    var smartGateway: CHSmartGateway? = null
    /**
     * @Description 连接云sdk需要使用的房屋
     */
    var customApartment: CHCustomApartment? = null
    /**
     * @Description 连接云sdk的配置
     */
    var config: CHConfiguration? = null

    override fun toString(): String {
        // Nested objects are appended through their own toString. The gateway therefore expands in
        // place, for example smartGateway:[ Class: CHSmartGateway followed by its fields.
        return StringBuffer().append("[ Class: CHSmarthomeConfiguration").append("\t")
                .append("protocol_:").append(protocol_).append(";")
                .append("smartGateway:").append(smartGateway).append(";")
                .append("customApartment:").append(customApartment).append(";")
                .append("config:").append(config).append(";").append(" ]").toString()
    }

    /**
     * protocol_ is a boxed Int?, so an unset protocol stays null rather than defaulting to 0, and
     * it prints as null.
     */
    constructor(protocol_: Int? = null, smartGateway: CHSmartGateway? = null, customApartment: CHCustomApartment? = null, config: CHConfiguration? = null) {
        this.protocol_ = protocol_
        this.smartGateway = smartGateway
        this.customApartment = customApartment
        this.config = config
    }

}
