package com.telnevio.aihomelib.model

/**
 * 任务触发类型
 */
enum class GHTriggerType {
    // 立即执行
    immediately,
    // 触发执行
    trigger
}
