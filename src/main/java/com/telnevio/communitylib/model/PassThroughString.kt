package com.telnevio.communitylib.model

import unnamed.LambdaBase
import unnamed.OneArgFunction

internal object PassThroughString : LambdaBase<Any?>(1), OneArgFunction<String, Any?> {
    override fun invoke(subModel: String): Any? {
        // The string is returned unchanged, with no encoding or copying applied.
        return subModel
    }
}
