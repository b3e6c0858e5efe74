/*
 * Function object mapping response text to a nullable CHAccessInfo through
 * JsonUtil.decodeCHAccessInfo.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object QRCodeParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
