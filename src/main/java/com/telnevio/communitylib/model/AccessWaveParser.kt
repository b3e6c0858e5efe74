/*
 * Function object passing response text to JsonUtil.decodeCHAccessInfo, giving a nullable
 * CHAccessInfo.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object AccessWaveParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
