package com.telnevio.communitylib.model

/**
 * 通行证认证方式
 */
enum class CHAccessType {
    /**
     * Order matches codes 0 face through 4 Bluetooth noted on CHAccessInfo.type.
     */
    Face,           // 认脸
    QR,             // 二维码
    Wave,           // 人碰
    Password,       // 密码
    Bluetooth       // 蓝牙

}
