package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import unnamed.LambdaBase
import unnamed.OneArgFunction

internal object IpcDeviceDetailParser : LambdaBase<CHIpc>(1), OneArgFunction<String, CHIpc?> {
    override fun invoke(subStr: String): CHIpc? {
        // Unlike IpcDeviceListParser, this has no try, so decoder exceptions reach the caller.
        return JsonUtil.decodeCHIpc(subStr)
    }
}
