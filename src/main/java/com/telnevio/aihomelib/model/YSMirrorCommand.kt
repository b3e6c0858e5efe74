/*
 * Enumerates the mirror modes that YSPtzMirror carries in its command field.
 */
package com.telnevio.aihomelib.model

enum class YSMirrorCommand {
    UpDown,
    LeftRight,
    Center
}
