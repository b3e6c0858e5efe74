/*
 * Gathers account profile values: a nickname, an avatar and an avatar key, a numeric gender and a
 * birthday string. Every field defaults to null, so a caller can construct it by naming only the
 * values it has.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

class GHSetAccountInfoP(
    var nickName: String? = null,
    var avatar: String? = null,
    var avatarKey: String? = null,
    var gender: Int? = null,
    var birthday: String? = null
) : Serializable {

    override fun toString(): String {
        // Fields appear in declaration order, each as name:value;.
        val strBuffer = StringBuffer()
        strBuffer.append("[ Class: GHSetAccountInfoP").append("\t")
            .append("nickName:" + nickName).append(";")
            .append("avatar:" + avatar).append(";")
            .append("avatarKey:" + avatarKey).append(";")
            .append("gender:" + gender).append(";")
            .append("birthday:" + birthday).append(";")
            .append(" ]")
        return strBuffer.toString()
    }
}
