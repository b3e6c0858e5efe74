package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import unnamed.LambdaBase
import unnamed.OneArgFunction

internal object RefreshQRCodeShareSpaceParser : LambdaBase<CHAccessInfo>(1), OneArgFunction<String, CHAccessInfo?> {
    override fun invoke(subStr: String): CHAccessInfo? {
        // Nothing is caught here, so decoder exceptions reach the caller directly.
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
