/*
 * Pairs one option value, kept as a string, with its GHDescriptionItem description;
 * GHPropertyType.options holds an array of these.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPropertyTypeOption(
    var value: String? = null,
    var desc: GHDescriptionItem? = null
): Serializable{
    override fun toString(): String {
        val o = StringBuffer()
          .append("[ Class: GHPropertyTypeOption\t")
            .append("value:$value;")
            .append("desc:$desc;")
  .append(" ]").toString()
        
        return o
    }
}
