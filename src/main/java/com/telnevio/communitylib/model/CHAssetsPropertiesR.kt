/*
 * Carries the reply to a property claim: the record's id and its review state typed as
 * CHApartmentReviewStatus. Both fields are nullable and can be set through the constructor or
 * directly.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHAssetsPropertiesR : Serializable {
    /**
     * id
     */
    var id: String? = null
    /**
     * 审核状态 1:未审核，2:审核通过，3:审核失败
     */
    var status: CHApartmentReviewStatus? = null

    /**
     * The wire codes 1/2/3 are mapped by decode/encodeCHApartmentReviewStatus, not by ordinal.
     */
    constructor(id: String? = null, status: CHApartmentReviewStatus? = null) {
        this.id = id
        this.status = status
    }

    /**
     * status prints as its enum constant name, such as ReviewSuccess, or as null.
     */
    override fun toString(): String {
        return StringBuffer().append("[ Class: CHAssetsPropertiesR").append("\t")
                .append("id:$id;")
                .append("status:$status;")
                .append(" ]").toString()
    }
}
