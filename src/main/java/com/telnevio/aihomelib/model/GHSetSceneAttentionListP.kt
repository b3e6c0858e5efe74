package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHSetSceneAttentionListP (
    //"高频场景"列表
    var attentionList : Array<GHSceneAttentionItem>? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHSetSceneAttentionListP")
            .append("\t")
            .append("attentionList:" + attentionList)
            .append(";")
            .append(" ]").toString()
    }
}
