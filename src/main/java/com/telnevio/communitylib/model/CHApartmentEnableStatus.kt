/*
 * Two availability states, whose ordinals 0 and 1 match the trailing comments.
 */
package com.telnevio.communitylib.model

enum class CHApartmentEnableStatus {
    Unable, //0: 不可用
    Enable //1: 可用
}
