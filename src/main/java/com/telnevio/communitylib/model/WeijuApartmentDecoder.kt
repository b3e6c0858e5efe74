package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * Adapts JsonUtil.decodeCHWeijuApartmentInfo to a function value and returns null whenever that
 * decoder does.
 */
internal object WeijuApartmentDecoder : (String) -> CHWeijuApartmentInfo? {
    override fun invoke(subStr: String): CHWeijuApartmentInfo? {
        return JsonUtil.decodeCHWeijuApartmentInfo(subStr)
    }
}
