package com.telnevio.communitylib.model

/**
 * Ordinals 0, 1 and 2 follow declaration order and match the noted codes, so keep this order.
 */
enum class CHApartmentReviewStatus {
    UnReview, //0: 未审核
    ReviewSuccess, //1: 审核成功
    ReviewFail //2: 审核失败
}
