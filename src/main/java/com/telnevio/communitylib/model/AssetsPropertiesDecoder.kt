/*
 * Wraps JsonUtil.decodeCHAssetsPropertiesR as a String-to-result function value and returns its
 * result unchanged, null included.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object AssetsPropertiesDecoder : (String) -> CHAssetsPropertiesR? {
    override fun invoke(subStr: String): CHAssetsPropertiesR? {
        return JsonUtil.decodeCHAssetsPropertiesR(subStr)
    }
}
