package com.telnevio.communitylib.model

/**
 * 平台类型
 */
enum class CHAccessPlatform {
    /**
     * Order matches the codes 0-main and 1-IoT noted on CHAccessInfo.platform.
     */
    MAIN,           // 主平台
    IOT             // IoT平台
}
