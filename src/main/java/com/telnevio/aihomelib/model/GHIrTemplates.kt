/*
 * Pairs an IR template's id and name, both nullable and defaulting to null, and prints them
 * through toString in the bracketed name:value; format.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**模板列表
 *
 */
open class GHIrTemplates (
    /**模板ID
     */
    var templatedId :String? = null,

    /**模板名称
     * @see 模板类型的名称
     */
    var templatedName :String? = null

):Serializable {
    override fun toString(): String {
        return StringBuffer().apply{
            append("[ Class: GHIrTemplates").append("\t")
            append("templatedId:" + templatedId).append(";")
            append("templatedName:" + templatedName).append(";")
            append(" ]")
        }.toString()
    }
}
