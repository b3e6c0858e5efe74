package com.telnevio.communitylib.model

/**
 * 申请人类型
 */
enum class CHAccessUserType {
    /**
     * Order matches 0-user and 1-visitor noted on CHAccessInfo.accessUserType.
     */
    User,           // 用户
    Visitor         // 访客

}
