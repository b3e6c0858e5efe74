package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * Bundles three GHBoolEnum flags, a zone id, and page and size for a scene-list query into a
 * Serializable object. page and size have no defaults, so every constructor call must supply them,
 * even as null, while the other four fields may be omitted.
 */
open class GHGetSceneListP (
    /**
     *  是否关注 0：否 1：是
     */
    var isAttention: GHBoolEnum? = null,
    /**
     * 空间id
     */
    var zoneId: String? = null,
    /**
     * 是否查询自动化场景  0：否 1：是(自动化场景)
     */
    var isOrder: GHBoolEnum? = null,
    /**
     * 是否单个或多个查询[0：非多个 1：多个]
     */
    var zoneIdAbsent: GHBoolEnum? = null,
    /**
     * 页码
     */
    var page: Int?,
    /**
     * 分页数量
     */
    var size: Int?


) : Serializable {

    /**
     * The enum flags print through their own toString.
     */
    override fun toString(): String {
        val sb = StringBuffer()
        sb
            .append("[ Class: GHGetSceneListP")
            .append("\t").append("isAttention:${isAttention}")
            .append(";").append("zoneId:${zoneId}")
            .append(";").append("isOrder:${isOrder}")
            .append(";").append("zoneIdAbsent:${zoneIdAbsent}")
            .append(";").append("page:${page}")
            .append(";").append("size:${size}")
            .append(";").append(" ]")
        return sb.toString()
    }
}
