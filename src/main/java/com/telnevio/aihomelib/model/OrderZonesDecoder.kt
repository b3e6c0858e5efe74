/*
 * Decodes a String through JsonUtil.decodeGHOrderZonesQ; callers must handle a null result.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

private object OrderZonesDecoder: Function1<String, GHOrderZonesQ?> {
    override fun invoke(subStr: String): GHOrderZonesQ? = JsonUtil.decodeGHOrderZonesQ(subStr)
}
