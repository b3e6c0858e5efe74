/*
 * Decodes a JSON substring into a nullable GHModifyPhysicalDevicesQ by delegating to JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object ModifyPhysicalDevicesDecoder: (String) -> GHModifyPhysicalDevicesQ? {

  override fun invoke(subStr: String) = JsonUtil.decodeGHModifyPhysicalDevicesQ(subStr)
}
