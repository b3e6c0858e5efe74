package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import unnamed.LambdaBase
import unnamed.OneArgFunction

internal object RefreshQRCodeParser : LambdaBase<CHAccessInfo>(1), OneArgFunction<String, CHAccessInfo?> {
    override fun invoke(subStr: String): CHAccessInfo? {
        // Uses the same decoder as RefreshQRCodeShareSpaceParser and RefreshQRCodeVisitorParser.
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
