/*
 * Exposes JsonUtil.decodeCHCustomApartment as a function value and passes its nullable result
 * straight through.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object BindThirdApartmentsDecoder : (String) -> CHCustomApartment? {
    override fun invoke(subStr: String): CHCustomApartment? {
        return JsonUtil.decodeCHCustomApartment(subStr)
    }
}
