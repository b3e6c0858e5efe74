package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import unnamed.LambdaBase
import unnamed.OneArgFunction

internal object BluetoothAccessParser : LambdaBase<CHAccessInfo>(1), OneArgFunction<String, CHAccessInfo?> {
    override fun invoke(subStr: String): CHAccessInfo? {
        // Decoder exceptions are not caught here, and a null result passes straight through.
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
