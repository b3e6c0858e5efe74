/*
 * Models a response body with errorCode, message, fieldPath, data and elements as nullable strings
 * and value as Any?. Java serialization of an instance succeeds only when value is null or holds a
 * Serializable object; otherwise it throws NotSerializableException.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHRCSResponseBody(
    var errorCode: String? = null,
    var message: String? = null,
    var fieldPath: String? = null,
    var value: Any? = null,
    var data: String? = null,
    var elements: String? = null
): Serializable{
    override fun toString(): String {
        val o = StringBuffer()
          .append("[ Class: GHRCSResponseBody\t")
            .append("errorCode:$errorCode;")
            .append("message:$message;")
            .append("fieldPath:$fieldPath;")
            .append("value:$value;")
            .append("data:$data;")
            .append("elements:$elements;")
  .append(" ]").toString()
        
        return o
    }
}
