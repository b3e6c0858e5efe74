package com.telnevio.communitylib.model

/**
 * Declaration order gives ordinals 0 and 1, matching the codes noted beside each constant.
 */
enum class CHApartmentSource {
    App, //0: APP
    Web //1: 网页
}
