package com.telnevio.communitylib.model

/**
 * This shares the constant names Owner and Property with CHUserType but is a separate type.
 */
enum class CHVisitorSource {
    Owner, //房主
    Property //物主
}
