/*
 * Decodes a JSON substring into a nullable GHGetBindStatusQ by delegating to JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object BindStatusDecoder: (String) -> GHGetBindStatusQ? {

  override fun invoke(subStr: String) = JsonUtil.decodeGHGetBindStatusQ(subStr)
}
