/*
 * Describes one property through its identifier, a GHDescMessage description, a GHPropertyType and
 * a GHAccessMode. All four fields are nullable and null by default, and toString prints them in
 * that order.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHProperty(
    var identifier: String? = null,
    var desc: GHDescMessage? = null,
    var type: GHPropertyType? = null,
    var accessMode: GHAccessMode? = null
): Serializable{
    override fun toString(): String {
        val o = StringBuffer()
          .append("[ Class: GHProperty\t")
            .append("identifier:$identifier;")
            .append("desc:$desc;")
            .append("type:$type;")
            .append("accessMode:$accessMode;")
  .append(" ]").toString()
        
        return o
    }
}
