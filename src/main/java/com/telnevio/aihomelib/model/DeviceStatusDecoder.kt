/*
 * Decodes a JSON substring into a nullable GHGetDeviceStatusQ by delegating to JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object DeviceStatusDecoder: (String) -> GHGetDeviceStatusQ? {

  override fun invoke(subStr: String) = JsonUtil.decodeGHGetDeviceStatusQ(subStr)
}
