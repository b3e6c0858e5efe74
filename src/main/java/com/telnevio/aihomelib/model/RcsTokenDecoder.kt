/*
 * Decodes a JSON substring into a nullable GHRcsToken through JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object RcsTokenDecoder: (String) -> GHRcsToken? {

  override fun invoke(subStr: String) = JsonUtil.decodeGHRcsToken(subStr)
}
