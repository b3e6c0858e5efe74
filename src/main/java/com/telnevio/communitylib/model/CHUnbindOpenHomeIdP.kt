/*
 * Carries one apartment key as the only parameter of an unbind request, with a debug toString and
 * a null-defaulting constructor.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * @Description CHCommunityLib企业内部调试用API
 */
open class CHUnbindOpenHomeIdP : Serializable {
    /**
     * @Description 房屋的主键
     */
    var customApartmentId: String? = null

    /**
     * Prints customApartmentId, or null when it is unset.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHUnbindOpenHomeIdP").append("\t").append("customApartmentId:").append(customApartmentId).append(";").append(" ]").toString()
    }

    constructor(customApartmentId: String? = null) {
        this.customApartmentId = customApartmentId
    }

}
