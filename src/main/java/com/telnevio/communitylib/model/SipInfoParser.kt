package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import unnamed.LambdaBase
import unnamed.OneArgFunction

internal object SipInfoParser : LambdaBase<CHUserAccountExtraInfo>(1), OneArgFunction<String, CHUserAccountExtraInfo?> {
    override fun invoke(subStr: String): CHUserAccountExtraInfo? {
        // Any exception from decodeCHUserAccountExtraInfo reaches the caller; null passes through
        // unchanged.
        return JsonUtil.decodeCHUserAccountExtraInfo(subStr)
    }
}
