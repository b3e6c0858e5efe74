package com.telnevio.aihomelib.model

/**
 * Reordering these constants changes every ordinal(), though names stay stable.
 */
enum class GHActionTargetType {
    //设备
    Device,

    //场景
    Scene,

    //联动
    Linkage,

    /**
     * 报警事件
     */
    Event,

    /**
     * 第三方控制事件
     */
    ThirdEventControl,
}
