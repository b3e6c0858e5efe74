/*
 * Decodes a String through JsonUtil.decodeGHDeviceZone; callers must handle a null GHDeviceZone.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object ModifyZoneInfoDecoder: Function1<String, GHDeviceZone?> {
    override fun invoke(subStr: String): GHDeviceZone? = JsonUtil.decodeGHDeviceZone(subStr)
}
