/*
 * Function object that encodes a CHFaceAssetsView through JsonUtil.encodeCHFaceAssetsView and
 * returns that value as Any?.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil

internal object EncodeCHFaceAssetsViewItem : (CHFaceAssetsView) -> Any? {
    override fun invoke(subModel: CHFaceAssetsView): Any? {
        return JsonUtil.encodeCHFaceAssetsView(subModel)
    }
}
