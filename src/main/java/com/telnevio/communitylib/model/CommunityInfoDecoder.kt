/*
 * Adapts JsonUtil.decodeCHCommunity into a function value for a single community, returning null
 * whenever that decoder does.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object CommunityInfoDecoder : (String) -> CHCommunity? {
    override fun invoke(subStr: String): CHCommunity? {
        return JsonUtil.decodeCHCommunity(subStr)
    }
}
