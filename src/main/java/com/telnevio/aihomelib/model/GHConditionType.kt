package com.telnevio.aihomelib.model

// 告警条件类型
enum class GHConditionType {
    // 属性条件
    property,
    // 时间条件
    time,
    // 条件与
    and,
    // 条件或
    or
}
