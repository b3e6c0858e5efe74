/*
 * Two authentication states, whose ordinals 0 and 1 match the trailing comments.
 */
package com.telnevio.communitylib.model

enum class CHApartmentAuthenticationStatus {
    UnAuthticed, //0: 未认证
    Authenticed //1: 已认证
}
