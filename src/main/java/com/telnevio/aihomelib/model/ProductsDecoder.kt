/*
 * Decodes a JSON substring into a nullable GHProductResult through JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object ProductsDecoder: (String) -> GHProductResult? {

  override fun invoke(subStr: String) = JsonUtil.decodeGHProductResult(subStr)
}
