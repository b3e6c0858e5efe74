package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import unnamed.LambdaBase
import unnamed.OneArgFunction

internal object QRCodeParser : LambdaBase<CHAccessInfo>(1), OneArgFunction<String, CHAccessInfo?> {
    override fun invoke(subStr: String): CHAccessInfo? {
        // Shares decodeCHAccessInfo with the other refresh and access parsers listed here.
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
