/*
 * Hands response text to JsonUtil.decodeCHFaceAssetsListView and returns its nullable
 * CHFaceAssetsListView as is.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object FaceAssetsListParser : (String) -> CHFaceAssetsListView? {
    override fun invoke(subStr: String): CHFaceAssetsListView? {
        return JsonUtil.decodeCHFaceAssetsListView(subStr)
    }
}
