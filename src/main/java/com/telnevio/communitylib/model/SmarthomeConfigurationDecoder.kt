package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * Exposes JsonUtil.decodeCHSmarthomeConfiguration as a function value and returns its nullable
 * result as given.
 */
internal object SmarthomeConfigurationDecoder : (String) -> CHSmarthomeConfiguration? {
    override fun invoke(subStr: String): CHSmarthomeConfiguration? {
        return JsonUtil.decodeCHSmarthomeConfiguration(subStr)
    }
}
