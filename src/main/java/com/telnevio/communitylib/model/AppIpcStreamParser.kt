/*
 * Function object handing response text to JsonUtil.decodeCHDeviceVideoStream for a nullable
 * CHDeviceVideoStream result.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object AppIpcStreamParser : (String) -> CHDeviceVideoStream? {
    override fun invoke(subStr: String): CHDeviceVideoStream? {
        return JsonUtil.decodeCHDeviceVideoStream(subStr)
    }
}
