package com.telnevio.aihomelib.model

/**
 * Enum serialization and valueOf match by constant name, so renaming a constant breaks stored
 * values.
 */
enum class GHMessageType {
    Notify, // 通知
    Remind // 提醒
}
