/*
 * Decodes a String through JsonUtil.decodeGHOrderDevicesQ; the declared result is nullable, so
 * callers must check.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object OrderDevicesDecoder: Function1<String, GHOrderDevicesQ?> {
    override fun invoke(subStr: String): GHOrderDevicesQ? = JsonUtil.decodeGHOrderDevicesQ(subStr)
}
