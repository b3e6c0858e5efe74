package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import unnamed.LambdaBase
import unnamed.OneArgFunction

internal object AppIpcStreamParser : LambdaBase<CHDeviceVideoStream>(1), OneArgFunction<String, CHDeviceVideoStream?> {
    override fun invoke(subStr: String): CHDeviceVideoStream? {
        // Uses the same decoder as DeviceVideoStreamRenewParser, so both change together.
        return JsonUtil.decodeCHDeviceVideoStream(subStr)
    }
}
