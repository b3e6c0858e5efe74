/*
 * Converts a JSON array string into CHCommunityUserAsset objects. Each element goes through the
 * single-asset decoder that UserAssetsInfoDecoder also uses.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object CommunityUserAssetsListDecoder : (String) -> Array<CHCommunityUserAsset> {
    override fun invoke(subStr: String): Array<CHCommunityUserAsset> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHCommunityUserAsset>()
            for (i in 0 until array.length()) {
                // Null results are skipped. An exception here, or from the array parse, ends the
                // loop and the method returns an empty array.
                val asset = JsonUtil.decodeCHCommunityUserAsset(array.get(i).toString())
                if (asset != null) {
                    list.add(asset)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
    }
}
