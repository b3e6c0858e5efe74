/*
 * Decodes a JSON substring into a nullable GHGetPhysicalDevicesQ by delegating to JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object PhysicalDevicesDecoder: (String) -> GHGetPhysicalDevicesQ? {

  override fun invoke(subStr: String) = JsonUtil.decodeGHGetPhysicalDevicesQ(subStr)
}
