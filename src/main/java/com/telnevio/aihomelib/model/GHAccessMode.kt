/*
 * Lists three access modes, Read, Write and RW, as a plain enum with no properties.
 */
package com.telnevio.aihomelib.model

enum class GHAccessMode {
    Read, Write, RW
}
