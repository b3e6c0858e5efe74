package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

/**
 * Decodes one CHCommunityUserAsset through JsonUtil, with the same per-item decoder used by the
 * asset list decoder.
 */
internal object UserAssetsInfoDecoder : (String) -> CHCommunityUserAsset? {
    override fun invoke(subStr: String): CHCommunityUserAsset? {
        return JsonUtil.decodeCHCommunityUserAsset(subStr)
    }
}
