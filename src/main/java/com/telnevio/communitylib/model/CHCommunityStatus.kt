package com.telnevio.communitylib.model

/**
 * Serialized by constant name, so renaming a constant breaks stored data.
 */
enum class CHCommunityStatus {
    Unlock, // 锁定
    Open    // 生效
}
