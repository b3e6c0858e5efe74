/*
 * Adapts JsonUtil.encodeCHCity into a (CHCity) -> Any? function object.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeCHCityItem : (CHCity) -> Any? {
    override fun invoke(subModel: CHCity): Any? {
        return JsonUtil.encodeCHCity(subModel)
    }
}
