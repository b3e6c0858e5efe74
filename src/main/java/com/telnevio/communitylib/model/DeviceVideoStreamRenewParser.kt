package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import unnamed.LambdaBase
import unnamed.OneArgFunction

internal object DeviceVideoStreamRenewParser : LambdaBase<CHDeviceVideoStream>(1), OneArgFunction<String, CHDeviceVideoStream?> {
    override fun invoke(subStr: String): CHDeviceVideoStream? {
        // Uses the same decoder as AppIpcStreamParser, so a decoder change affects both.
        return JsonUtil.decodeCHDeviceVideoStream(subStr)
    }
}
