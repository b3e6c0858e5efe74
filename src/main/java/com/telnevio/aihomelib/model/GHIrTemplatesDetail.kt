/*
 * Detail of one IR template: request id, template id and name, plus arrays of errors and keys, all
 * nullable with null defaults.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

/**模板详情
 *
 */
open class GHIrTemplatesDetail (

    var requestId :String? = null,

    /**模板错误列表
     */
    var errors :Array<GHTemplatedErrors>? = null,

    /**模板类型ID
     *
     */
    var templateId :String? = null,

    /**模板名称
     *
     */
    var templateName :String? = null,

    /**按键
     *
     */
    var keys :Array<GHTemplatedKeys>? = null

):Serializable {
    override fun toString(): String {
        return StringBuffer().apply{
            append("[ Class: GHIrTemplatesDetail").append("\t")
            append("requestId:" + requestId).append(";")
            // Concatenating an Array appends the JVM's default type-and-hash text, not its
            // elements; the same holds for keys below.
            append("errors:" + errors).append(";")
            append("templateId:" + templateId).append(";")
            append("templateName:" + templateName).append(";")
            append("keys:" + keys).append(";")
            append(" ]")
        }.toString()
    }
}
