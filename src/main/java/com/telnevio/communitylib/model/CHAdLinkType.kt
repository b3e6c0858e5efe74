package com.telnevio.communitylib.model

/**
 * 广告链接类型
 */
enum class CHAdLinkType {

    /**
     * Order matches codes 0-link, 1-content, 2-mini program noted on CHAdInfo.linkType.
     */
    Link,           // 超链接
    Content,        // 渲染内容
    Wxminiapp       // 微信小程序
}
