package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * The description of a property item or a property type option. No field of it is read anywhere yet.
 */
open class GHDescriptionItem : Serializable {

    override fun toString(): String = "[ Class: GHDescriptionItem ]"
}
