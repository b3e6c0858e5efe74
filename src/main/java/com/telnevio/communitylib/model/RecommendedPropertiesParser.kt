/*
 * Converts a JSON array string into CHRealEstate objects by decoding every element with JsonUtil
 * and collecting the non-null results in order.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object RecommendedPropertiesParser : (String) -> Array<CHRealEstate> {
    // Entries that fail to decode are skipped; a malformed array yields an empty result.
    override fun invoke(subStr: String): Array<CHRealEstate> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHRealEstate>()
            for (i in 0 until array.length()) {
                // JsonUtil takes text here, so the element is serialized back to a string before
                // decoding.
                val estate = JsonUtil.decodeCHRealEstate(array.get(i).toString())
                if (estate != null) {
                    list.add(estate)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
    }
}
