/*
 * Holds one key entry (id, learned flag and name) as a serializable value; isLearned is a plain
 * Int, so nothing limits it to the commented 0 or 1.
 */
package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHKeyItem (
    var keyId: String? = null, //按键ID
    var isLearned: Int? = null, //是否学习 0 未学习 1 已学习
    var keyName: String? = null //按键名称
):Serializable{

    /**
     * Builds a tagged one-line dump where a null field prints as text, for example keyId:null;.
     */
    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("[ Class: GHKeyItem").append("\t")
            .append("keyId:"+ keyId).append(";")
            .append("isLearned:"+ isLearned).append(";")
            .append("keyName:"+ keyName).append(";")
            .append(" ]")
        return builder.toString()
    }
}
