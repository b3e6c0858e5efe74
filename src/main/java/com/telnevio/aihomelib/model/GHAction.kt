/*
 * Describes one action: an operation type, the kind of target, a target string, a configuration
 * identifier, a value string and optional GHActionMetaData. Each field is nullable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHAction(
    //动作
    var action: GHActionType? = null,
    //动作目标类型
    var targetType: GHActionTargetType? = null,
    //目标
    var target: String? = null,
    //配置id
    var identifier: String? = null,
    //动作值
    var value: String? = null,
    //额外数据
    var metadata: GHActionMetaData? = null
) : Serializable {
    /**
     * The nested metadata renders through its own toString, so it appears inline as a bracketed
     * GHActionMetaData block.
     */
    override fun toString(): String {
        val sb = StringBuffer()
            .append("[ Class: GHAction").append("\t")
            .append("action:" + action).append(";")
            .append("targetType:" + targetType).append(";")
            .append("target:" + target).append(";")
            .append("identifier:" + identifier).append(";")
            .append("value:" + value).append(";")
            .append("metadata:" + metadata).append(";")
            .append(" ]")
        return sb.toString()
    }
}
