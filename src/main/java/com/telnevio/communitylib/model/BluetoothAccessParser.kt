/*
 * Delegates response text to JsonUtil.decodeCHAccessInfo, returning its nullable CHAccessInfo
 * unchanged.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object BluetoothAccessParser : (String) -> CHAccessInfo? {
    override fun invoke(subStr: String): CHAccessInfo? {
        return JsonUtil.decodeCHAccessInfo(subStr)
    }
}
