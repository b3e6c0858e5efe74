package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * The value range of a property type. No field of it is read anywhere yet.
 */
open class GHControlTypeRange : Serializable {

    override fun toString(): String = "[ Class: GHControlTypeRange ]"
}
