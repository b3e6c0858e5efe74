/*
 * Wraps JsonUtil.decodeCHAccessInfo as a (String) -> CHAccessInfo? function object.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object RefreshQRCodeParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
