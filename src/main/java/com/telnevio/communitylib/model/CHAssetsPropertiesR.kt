package com.telnevio.communitylib.model

import java.io.Serializable

/**
 * Response holding a record id and its review status.
 */
open class CHAssetsPropertiesR : Serializable {
    /**
     * id
     */
    var id: String? = null
    /**
     * 审核状态(0待审核，1已审核，2审核不通过)
     */
    var status: CHApartmentReviewStatus? = null

    /**
     * The 0/1/2 review codes line up with the declaration order of CHApartmentReviewStatus.
     */
    constructor(id: String? = null, status: CHApartmentReviewStatus? = null) {
        this.id = id
        this.status = status
    }

    override fun toString(): String {
        return StringBuffer().append("[ Class: CHAssetsPropertiesR").append("\t")
                .append("id:$id;")
                .append("status:$status;")
                .append(" ]").toString()
    }
}
