/*
 * Carries a category's id, name and creator as nullable strings that default to null; toString
 * lists them in that order between brackets and prints null for any unset value.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHProductCategory(
    var id: String? = null,
    var name: String? = null,
    var creator: String? = null
): Serializable{
    override fun toString(): String {
        val o = StringBuffer()
          .append("[ Class: GHProductCategory\t")
            .append("id:$id;")
            .append("name:$name;")
            .append("creator:$creator;")
  .append(" ]").toString()
        
        return o
    }
}
