/*
 * Enumerates three device states: UnActivation, Offline and Online.
 */
package com.telnevio.aihomelib.model

enum class GHDeviceStatus {

    UnActivation, Offline, Online

}
