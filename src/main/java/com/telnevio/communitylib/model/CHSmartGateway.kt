/*
 * Identifies a gateway by id, sn and name for exchanges with third-party SDKs.
 * CHSmarthomeConfiguration holds one of these as its smartGateway field.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * @Description CHCommunityLib除移动社区与商居APP以外 部分三方SDK需要的交互POJO
 */
open class CHSmartGateway : Serializable {
    /**
     * @Description iotId
     */
    var id: String? = null
    /**
     * @Description mac地址
     */
    var sn: String? = null
    /**
     * @Description 名称
     */
    var name: String? = null

    override fun toString(): String {
        // This output appears inside CHSmarthomeConfiguration's string, which appends this object
        // directly.
        return StringBuffer().append("[ Class: CHSmartGateway").append("\t").append("id:").append(id).append(";")
                .append("sn:").append(sn).append(";")
                .append("name:").append(name).append(";").append(" ]").toString()
    }

    constructor(id: String? = null, sn: String? = null, name: String? = null) {
        this.id = id
        this.sn = sn
        this.name = name
    }

}
