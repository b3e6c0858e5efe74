/*
 * Delegates response text to JsonUtil.decodeCHAccessInfo for a nullable CHAccessInfo.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object RefreshQRCodeVisitorParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
