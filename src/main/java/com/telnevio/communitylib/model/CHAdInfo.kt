/*
 * Holds one advertisement record: its image, its link target (which may be a URL, rendered content
 * or a mini-program app ID pair), its placement type, whether it is pinned, and when it was
 * submitted. Every property is mutable, nullable and defaults to null. The class is Serializable
 * and open, and toString prints all fields.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.model.GHBoolEnum
import java.io.Serializable

/**
 * 广告对象
 */
open class CHAdInfo(

        var id: String? = null,                              // 主键ID
        var name: String? = null,                            // 广告名称
        var pictureKey: String? = null,                      // 图片Key
        var pictureUrl: String? = null,                      // 大图URL地址
        var linkUrl: String? = null,                         // 跳转URL地址
        var appletOriginalId: String? = null,                // 微信小程序原始ID
        var appletAppId: String? = null,                     // 微信小程序APPID
        var type: CHAdType? = null,                          // 类型, 0-启动页,1-登录,2-主页,3-信息流
        var linkType: CHAdLinkType? = null,                  // 链接类型, 0-链接,1-内容(富文本),2-微信小程序
        var isTop: GHBoolEnum? = null,                       // 是否置顶
        var submitTime: Long? = null                         // 创建时间

) : Serializable {

    /**
     * Prints each property as name:value; in constructor order, between "[ Class: CHAdInfo" and "
     * ]". The fixed label means a subclass inheriting this prints "CHAdInfo".
     */
    override fun toString(): String {

        val out = StringBuffer()

        // type and linkType print their enum constant names, not the numeric codes in the field
        // comments, so linkType = CHAdLinkType.Wxminiapp appears as "linkType:Wxminiapp" rather
        // than 2. Null fields print "null".
        out.append("[ Class: CHAdInfo").append("\t")
                .append("id:" + id).append(";")
                .append("name:" + name).append(";")
                .append("pictureKey:" + pictureKey).append(";")
                .append("pictureUrl:" + pictureUrl).append(";")
                .append("linkUrl:" + linkUrl).append(";")
                .append("appletOriginalId:" + appletOriginalId).append(";")
                .append("appletAppId:" + appletAppId).append(";")
                .append("type:" + type).append(";")
                .append("linkType:" + linkType).append(";")
                .append("isTop:" + isTop).append(";")
                .append("submitTime:" + submitTime).append(";")
                .append(" ]")

        return out.toString()
    }

}
