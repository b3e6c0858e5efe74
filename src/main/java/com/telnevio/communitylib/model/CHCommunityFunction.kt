/*
 * Describes one function offered in a community: its code, display data, link target and the flags
 * that govern who may use it. The bean is mutable and serializable with every property nullable,
 * and toString renders all nineteen properties as labelled, semicolon-terminated pairs.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum
import java.io.Serializable

/**
 * Nothing in this class enforces the pairings the field comments describe, so appletOriginalId and
 * appletAppId can be set whatever linkType holds, and linkType and thirdWechatAppletSso accept any
 * Int besides the listed codes.
 */
open class CHCommunityFunction(
    var id: String? = null,

    var functionCode: CHCommunityFunctionCode? = null, // 功能编码（平台与小区的关联，一个小区只能配置一次）
    var icon: String? = null, // 图标
    var link: String? = null, // 外链
    var linkType: Int? = null, // 链接类型 1：普通功能 2：小程序
    var appletOriginalId: String? = null, // 小程序原始 id，仅 linkType 为 2 时有值
    var appletAppId: String? = null, // 小程序页面路径，仅 linkType 为 2 时有值
    var name: String? = null, // 功能名称
    var desc: String? = null, // 功能描述
    var sort: Int? = null, // 排序
    var isCustom: GHBoolEnum? = null, // 是否自定义
    var categoryId: String? = null, // 所属分类ID
    var categoryName: String? = null, // 所属分类名称
    var tag: String? = null, // 功能标签，例如热门
    var isAuth: GHBoolEnum? = null, // 否验证
    var isVisitorAvailable: GHBoolEnum? = null, // 是否可供访客使用
    var isIdentificationAvailable: GHBoolEnum? = null, // 是否可供房屋认证使用
    var thirdWechatAppletSso: Int? = null, // 第三方小程序登录进入方式 1-授权进入 2-免密进入
    var isIdentificationVerify: GHBoolEnum? = null, // 否需要认证
) : Serializable {

    override fun toString(): String {
        val r = StringBuffer()

        r.append("[").append(" ").append("Class: CHCommunityFunction").append("\t")
        r.append("id:" + id).append(";")
        // functionCode prints the enum constant's name, for example functionCode:FUN01001.
        r.append("functionCode:" + functionCode).append(";")
        r.append("icon:" + icon).append(";")
        r.append("link:" + link).append(";")
        // linkType prints its raw number, so a mini-program link shows as linkType:2.
        r.append("linkType:" + linkType).append(";")
        r.append("appletOriginalId:" + appletOriginalId).append(";")
        r.append("appletAppId:" + appletAppId).append(";")
        r.append("name:" + name).append(";")
        r.append("desc:" + desc).append(";")
        r.append("sort:" + sort).append(";")
        r.append("isCustom:" + isCustom).append(";")
        r.append("categoryId:" + categoryId).append(";")
        r.append("categoryName:" + categoryName).append(";")
        r.append("tag:" + tag).append(";")
        r.append("isAuth:" + isAuth).append(";")
        r.append("isVisitorAvailable:" + isVisitorAvailable).append(";")
        r.append("isIdentificationAvailable:" + isIdentificationAvailable).append(";")
        r.append("thirdWechatAppletSso:" + thirdWechatAppletSso).append(";")
        r.append("isIdentificationVerify:" + isIdentificationVerify).append(";")
        r.append(" ]")

        return r.toString()
    }
}
