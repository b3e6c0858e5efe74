package com.telnevio.communitylib.model

/**
 *  通行证状态
 */
enum class CHAccessStatus {
    /**
     * Order matches 0-fail, 1-success, 2-downing noted on CHAccessInfo.status.
     */
    Fail,           // 失败
    Success,        // 成功
    Downing         // 下发中

}
