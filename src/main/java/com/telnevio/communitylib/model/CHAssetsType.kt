/*
 * Two asset kinds, whose ordinals 0 and 1 match the trailing comment.
 */
package com.telnevio.communitylib.model

enum class CHAssetsType {
    Apartment, //0：房间，1：车位
    ParkingSpace
}
