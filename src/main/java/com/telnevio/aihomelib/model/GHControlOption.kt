package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * One control option of a property's data type. No field of it is read anywhere yet.
 */
open class GHControlOption : Serializable {

    override fun toString(): String = "[ Class: GHControlOption ]"
}
