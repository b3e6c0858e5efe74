/*
 * Gives a property's type as an Int code together with editMode, a defaultValue kept as a string,
 * an array of GHPropertyTypeOption and a GHControlTypeRange. Each field is nullable.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPropertyType(
    var type: Int? = null,
    var editMode: Int? = null,
    var defaultValue: String? = null,
    var options: Array<GHPropertyTypeOption>? = null,
    var range: GHControlTypeRange? = null
): Serializable{
    override fun toString(): String {
        // options prints through the array's default toString, not element by element.
        val o = StringBuffer()
          .append("[ Class: GHPropertyType\t")
            .append("type:$type;")
            .append("editMode:$editMode;")
            .append("defaultValue:$defaultValue;")
            .append("options:$options;")
            .append("range:$range;")
  .append(" ]").toString()
        
        return o
    }
}
