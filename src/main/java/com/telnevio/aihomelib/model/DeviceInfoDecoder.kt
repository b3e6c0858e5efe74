/*
 * Decodes one device object through the same JsonUtil call that DeviceListDecoder uses per
 * element.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object DeviceInfoDecoder: (String) -> GHDevice? {

  override fun invoke(subStr: String): GHDevice? = JsonUtil.decodeGHDevice(subStr)
}
