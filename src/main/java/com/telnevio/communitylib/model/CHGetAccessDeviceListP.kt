/*
 * Holds a nullable page number and page size. CHGetAccessDeviceListP(1, 20).toString() gives "[
 * Class: CHGetAccessDeviceListP\tpage:1;size:20; ]".
 */
package com.telnevio.communitylib.model

import java.io.Serializable

open class CHGetAccessDeviceListP(
    /** 页号 */
    var page: Int? = null,
    /** 	每页数量 */
    var size: Int? = null,
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: CHGetAccessDeviceListP").append("\t")
            .append("page:$page").append(";")
            .append("size:$size").append(";")
            .append(" ]").toString()
    }
}
