/*
 * Lists the three protocols a scene can use: Fix, Lon and KNX.
 */
package com.telnevio.aihomelib.model

enum class GHSceneProtocol {
    Fix,
    Lon,
    KNX;
}
