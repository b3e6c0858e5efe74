package com.telnevio.aihomelib.model

// 布尔值
enum class GHBoolEnum {
    // 是
    Yes,
    // 否
    No
}
