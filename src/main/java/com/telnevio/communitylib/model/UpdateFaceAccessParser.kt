/*
 * Hands response text to JsonUtil.decodeCHFaceAssetsView and returns the nullable CHFaceAssetsView
 * it produces.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object UpdateFaceAccessParser : (String) -> CHFaceAssetsView? {
    override fun invoke(subStr: String): CHFaceAssetsView? {
        return JsonUtil.decodeCHFaceAssetsView(subStr)
    }
}
