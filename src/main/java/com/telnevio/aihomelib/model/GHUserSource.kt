/*
 * Enum of user sources stored in GHUserInfo.source, either aihome or community.
 */
package com.telnevio.aihomelib.model

public enum class GHUserSource {
    aihome,
    community
}
