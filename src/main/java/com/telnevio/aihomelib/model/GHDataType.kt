package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * The data type of a device property item. No field of it is read anywhere yet.
 */
open class GHDataType : Serializable {

    override fun toString(): String = "[ Class: GHDataType ]"
}
