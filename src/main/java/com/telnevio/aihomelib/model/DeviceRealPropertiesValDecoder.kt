/*
 * Decodes a JSON substring into a nullable GHGetDeviceRealPropertiesValQ by delegating to
 * JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object DeviceRealPropertiesValDecoder: (String) -> GHGetDeviceRealPropertiesValQ? {

  override fun invoke(subStr: String) = JsonUtil.decodeGHGetDeviceRealPropertiesValQ(subStr)
}
