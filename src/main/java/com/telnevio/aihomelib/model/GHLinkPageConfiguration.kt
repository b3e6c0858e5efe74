/*
 * Carries an entry link, a task code and an on/off flag in one serializable object; every field is
 * nullable, so an unset flag stays null rather than false.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHLinkPageConfiguration(
    var linkUrl: String? = null, //入口地址
    var taskCode: String? = null, //任务码
    var isOpen: Boolean? = null //是否开启
):Serializable{

    /**
     * Each field is printed as name:value; so a missing link shows as linkUrl:null;.
     */
    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("[ Class: GHLinkPageConfiguration").append("\t")
            .append("linkUrl:"+ linkUrl).append(";")
            .append("taskCode:"+ taskCode).append(";")
            .append("isOpen:"+ isOpen).append(";")
            .append(" ]")
        return builder.toString()
    }
}
