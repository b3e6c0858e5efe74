/*
 * Names the two tabs, each with a key string equal to its constant's name.
 */
package com.telnevio.communitylib.utils

enum class TabType(val key: String) {
    HOME("HOME"), MINE("MINE")
}
