/*
 * Function object that passes response text to JsonUtil.decodeCHAccessInfo and returns its result.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object RefreshQRCodeShareSpaceParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
