/*
 * Enumerates five protocol names; their order fixes each constant's ordinal.
 */
package com.telnevio.aihomelib.model

enum class GHProtocol {
    Paas,
    Ys,
    ALi,
    AuRTC,
    COB
}
