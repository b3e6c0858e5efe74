package com.telnevio.communitylib.model

/**
 * Declaration order fixes the ordinals: Owner is 0 and Property is 3.
 */
enum class CHUserType {
    Owner, //房主
    Family, //家人
    Tenant, //租户
    Property //物主
}
