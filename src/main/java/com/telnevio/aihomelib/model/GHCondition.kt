/*
 * Models an alarm condition as a tree: each node has a type, and that type decides which other
 * fields are meaningful, with children holding the sub-conditions of and/or nodes. Nothing here
 * enforces that pairing, so any combination can be built, and a reader has to check type before
 * using a field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

// 告警条件
open class GHCondition : Serializable {
    // 条件类型
    public var type: GHConditionType? = null
    // 当类型为property时有效, 触发类型
    public var triggerType: GHTriggerType? = null
    // 持续时长
    public var holdTime: Long? = null
    // 当类型为property时有效, 条件内容
    public var propertyCondition: GHPropertyCondition? = null
    // 当条件类型为time时有效, 条件内容
    public var timeCondition: GHTimeCondition? = null
    // 当类型为and or时有效, 子条件
    public var children: Array<GHCondition>? = null

    /**
     * Every argument defaults to null; an and-node over two conditions is built as
     * GHCondition(type = GHConditionType.and, children = arrayOf(a, b)).
     */
    constructor(type: GHConditionType? = null,
                triggerType: GHTriggerType? = null,
                holdTime: Long? = null,
                propertyCondition: GHPropertyCondition? = null,
                timeCondition: GHTimeCondition? = null,
                children: Array<GHCondition>? = null) : super() {
        this.type = type
        this.triggerType = triggerType
        this.holdTime = holdTime
        this.propertyCondition = propertyCondition
        this.timeCondition = timeCondition
        this.children = children
    }

    /**
     * children is printed as an array reference, so sub-conditions are not expanded.
     */
    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("[ Class: GHCondition")
            .append("\t"+"type:" + type + ";")
            .append("triggerType:" + triggerType + ";")
            .append("holdTime:" + holdTime + ";")
            .append("propertyCondition:" + propertyCondition + ";")
            .append("timeCondition:" + timeCondition + ";")
            .append("children:" + children + ";")
            .append(" ]")
        return buffer.toString()
    }
}
