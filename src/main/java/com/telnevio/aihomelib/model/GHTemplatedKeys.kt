package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHTemplatedKeys (
    //key显示名
    var displayName : String? = null,
    //个性化物模型key标识id
    var keyId : String? = null,
    //物模型key标识名
    var keyName : String? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHTemplatedKeys")
            .append("\t")
            .append("displayName:" + displayName)
            .append(";")
            .append("keyId:" + keyId)
            .append(";")
            .append("keyName:" + keyName)
            .append(";")
            .append(" ]").toString()
    }
}
