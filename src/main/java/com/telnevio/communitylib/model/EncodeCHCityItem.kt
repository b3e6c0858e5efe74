package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import unnamed.LambdaBase
import unnamed.OneArgFunction

internal object EncodeCHCityItem : LambdaBase<Any?>(1), OneArgFunction<CHCity, Any?> {
    override fun invoke(subModel: CHCity): Any? {
        // The result is typed Any?, so callers cannot rely on a concrete encoded type.
        return JsonUtil.encodeCHCity(subModel)
    }
}
