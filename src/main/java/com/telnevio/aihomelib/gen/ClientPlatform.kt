/*
 * Lists client platform kinds, with separate Android and iOS pad values.
 */
package com.telnevio.aihomelib.gen

enum class ClientPlatform {
    Android, IOS, PadAndroid, PadIos
}
