/*
 * Holds one optional community ID. The class is open and its toString hard-codes the label, so
 * subclasses print "Class: CHGetBuildingListP" unless they override it.
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetBuildingListP(
    /** 小区ID */
    var communityId: String? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHGetBuildingListP").append("\t")
            .append("communityId:$communityId").append(";")
            .append(" ]").toString()
    }
}
