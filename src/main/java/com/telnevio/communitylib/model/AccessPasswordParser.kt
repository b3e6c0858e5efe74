/*
 * Adapts JsonUtil.decodeCHAccessInfo into a function object that maps response text to
 * CHAccessInfo.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object AccessPasswordParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
