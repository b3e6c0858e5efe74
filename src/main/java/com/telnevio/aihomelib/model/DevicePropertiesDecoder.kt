/*
 * Decodes a JSON substring into a nullable GHGetDevicePropertiesQ by delegating to JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object DevicePropertiesDecoder: (String) -> GHGetDevicePropertiesQ? {

  override fun invoke(subStr: String) = JsonUtil.decodeGHGetDevicePropertiesQ(subStr)
}
