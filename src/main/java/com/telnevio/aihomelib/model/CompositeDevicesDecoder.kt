/*
 * Decodes a JSON substring into a nullable GHCompositeDevicesQ by delegating to JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object CompositeDevicesDecoder: (String) -> GHCompositeDevicesQ? {

  override fun invoke(subStr: String) = JsonUtil.decodeGHCompositeDevicesQ(subStr)
}
