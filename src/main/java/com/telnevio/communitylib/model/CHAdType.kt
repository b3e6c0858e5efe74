package com.telnevio.communitylib.model

/**
 * 广告对象类型
 */
enum class CHAdType {

    /**
     * Order matches codes 0-launch through 3-feed noted on CHAdInfo.type.
     */
    Launch,         // 启动页
    Login,          // 登录页
    Main,           // 主页广告
    Info            // 信息流
}
