/*
 * Decodes a JSON substring into a nullable GHUnknownDeviceReply by delegating to JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object UnknownDevicesListDecoder: (String) -> GHUnknownDeviceReply?  {

  override fun invoke(subStr: String) = JsonUtil.decodeGHUnknownDeviceReply(subStr)
}
