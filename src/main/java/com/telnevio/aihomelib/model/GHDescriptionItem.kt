package com.telnevio.aihomelib.model

import java.io.Serializable

/**
 * The description of a property item or a property type option; defaultMessage is its text
 * (GHDeviceManager.buildDescription shows it).
 */
open class GHDescriptionItem(
    var defaultMessage: String? = null
) : Serializable {

    override fun toString(): String = "[ Class: GHDescriptionItem\tdefaultMessage:$defaultMessage; ]"
}
