/*
 * Expresses one condition as a target and its targetType, a property identifier, a value and an
 * operator_. Every field except targetType is a string, all fields default to null, and toString
 * prints them in declaration order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPropertyCondition(
    var targetType: GHActionTargetType? = null,
    var target: String? = null,
    var identifier: String? = null,
    var value: String? = null,
    var operator_: String? = null
): Serializable{
    override fun toString(): String {
        val o = StringBuffer()
          .append("[ Class: GHPropertyCondition\t")
            .append("targetType:$targetType;")
            .append("target:$target;")
            .append("identifier:$identifier;")
            .append("value:$value;")
            .append("operator_:$operator_;")
  .append(" ]").toString()
        
        return o
    }
}
