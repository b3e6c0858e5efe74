package com.telnevio.communitylib.model

/**
 * Declaration order fixes the ordinals: UnArrive is 0 and Arrive is 1.
 */
enum class CHVisitorStatus {
    UnArrive, //未到访
    Arrive //已到访
}
