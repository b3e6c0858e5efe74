/*
 * Serializable record of seven nullable strings (id, enShort, name, en, tel, pinyin and code), all
 * null by default, so it can be built with no arguments and filled field by field.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHPhoneAreaCode(
    var id: String? = null,
    var enShort: String? = null,
    var name: String? = null,
    var en: String? = null,
    var tel: String? = null,
    var pinyin: String? = null,
    var code: String? = null
): Serializable{
    override fun toString(): String {
        // Fields print in declaration order, each as name:value and a semicolon, so an unset one
        // shows as null.
        return StringBuffer()
                .append("[ Class: GHPhoneAreaCode").append("\t")
                .append("id:" + id).append(";")
                .append("enShort:" + enShort).append(";")
                .append("name:" + name).append(";")
                .append("en:" + en).append(";")
                .append("tel:" + tel).append(";")
                .append("pinyin:" + pinyin).append(";")
                .append("code:" + code).append(";")
                .append(" ]").toString()
    }

}
