/*
 * Decodes a JSON substring into a nullable GHCheckBindedDeviceQ by delegating to JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object CheckBindedDeviceDecoder: (String) -> GHCheckBindedDeviceQ? {

  override fun invoke(subStr: String) = JsonUtil.decodeGHCheckBindedDeviceQ(subStr)
}
