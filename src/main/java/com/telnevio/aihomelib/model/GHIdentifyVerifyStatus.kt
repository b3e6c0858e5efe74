/*
 * Two-state flag telling whether an identity has been verified.
 */
package com.telnevio.aihomelib.model

enum class GHIdentifyVerifyStatus {
    /// 未验证
    NONE,

    /// 已经验证
    ALREADY
}
