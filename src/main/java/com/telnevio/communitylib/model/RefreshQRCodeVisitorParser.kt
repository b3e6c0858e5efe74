package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import unnamed.LambdaBase
import unnamed.OneArgFunction

internal object RefreshQRCodeVisitorParser : LambdaBase<CHAccessInfo>(1), OneArgFunction<String, CHAccessInfo?> {
    override fun invoke(subStr: String): CHAccessInfo? {
        // Any exception from decodeCHAccessInfo propagates; nothing is caught here.
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
