/*
 * Decodes a JSON substring into a nullable GHGetGatewayStatusQ by delegating to JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object GatewayStatusDecoder: (String) -> GHGetGatewayStatusQ? {

  override fun invoke(subStr: String) = JsonUtil.decodeGHGetGatewayStatusQ(subStr)
}
