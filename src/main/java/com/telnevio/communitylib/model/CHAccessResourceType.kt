package com.telnevio.communitylib.model

/**
 * 通行证类型
 */
enum class CHAccessResourceType {
    /**
     * No numeric codes are noted for these, so only the names print.
     */
    Visitor,         // 访客通行证
    ShareZone        // 公开区域通行证
}
