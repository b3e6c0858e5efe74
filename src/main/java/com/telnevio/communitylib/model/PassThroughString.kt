/*
 * Identity function that returns the given string unchanged, typed as Any?.
 */
package com.telnevio.communitylib.model


internal object PassThroughString : (String) -> Any? {
    override fun invoke(subModel: String): Any? {
        return subModel
    }
}
