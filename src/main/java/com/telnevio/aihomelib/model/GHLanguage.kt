/*
 * Lists the two language choices, cn and en, as enum constants.
 */
package com.telnevio.aihomelib.model

enum class GHLanguage {
    cn,
    en
}
