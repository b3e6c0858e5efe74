package com.telnevio.aihomelib.model

import java.io.Serializable

open class GHTemplateItem (
    //模板id
    var templateId : String? = null,
    //分组id
    var groupId : String? = null,
    var keys : Array<GHKeyItem?>? = null
) : Serializable {

    override fun toString(): String {
        return StringBuffer()
            .append("[ Class: GHTemplateItem")
            .append("\t")
            .append("templateId:" + templateId)
            .append(";")
            .append("groupId:" + groupId)
            .append(";")
            .append("keys:" + keys)
            .append(";")
            .append(" ]").toString()
    }
}
