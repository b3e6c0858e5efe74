package com.telnevio.communitylib.model

/**
 * 房屋交付状态
 */
enum class CHDeliverStatus {

    /**
     * 已交付
     */
    DELIVER,

    /**
     * 未交付
     */
    WAIT_DELIVER




}
