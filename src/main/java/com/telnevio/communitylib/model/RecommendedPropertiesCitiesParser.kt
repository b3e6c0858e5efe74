/*
 * Delegates response text to JsonUtil.decodeCHCityList and returns the nullable CHCityList it
 * yields.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object RecommendedPropertiesCitiesParser : (String) -> CHCityList? {
    override fun invoke(subStr: String): CHCityList? {
        return JsonUtil.decodeCHCityList(subStr)
    }
}
