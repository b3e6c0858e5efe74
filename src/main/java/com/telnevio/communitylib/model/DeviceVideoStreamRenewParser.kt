/*
 * Wraps JsonUtil.decodeCHDeviceVideoStream as a (String) -> CHDeviceVideoStream? function object,
 * passing its result through.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object DeviceVideoStreamRenewParser : (String) -> CHDeviceVideoStream? {
    override fun invoke(subStr: String): CHDeviceVideoStream? {
        return JsonUtil.decodeCHDeviceVideoStream(subStr)
    }
}
