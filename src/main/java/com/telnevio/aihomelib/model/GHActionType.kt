/*
 * Enumerates the operations an action can request: write, pause and read, using lowercase constant
 * names.
 */
package com.telnevio.aihomelib.model

enum class GHActionType {
    write,
    pause,
    read
}
