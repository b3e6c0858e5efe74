/*
 * Decodes a JSON substring into a nullable GHCreateDeviceQ by delegating to JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object CreateDeviceDecoder: (String) -> GHCreateDeviceQ?  {

  override fun invoke(subStr: String) = JsonUtil.decodeGHCreateDeviceQ(subStr)
}
