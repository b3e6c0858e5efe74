/*
 * Serializable holder of a name, district code, rank and parent, all nullable strings; toString
 * joins each as label:value, so an unset field prints as the text null.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRank constructor(var name: String? = null, var districtCode: String? = null, var rank: String? = null, var parent: String? = null) : Serializable {

    override fun toString(): String {
        val sb = StringBuffer()
                .append("[ Class: GHRank").append("\t")
                .append("name:" + name).append(";").append("districtCode:" + districtCode).append(";").append("rank:" + rank).append(";").append("parent:" + parent).append(";")
                .append(" ]")
                .toString()
        return sb
    }
}
