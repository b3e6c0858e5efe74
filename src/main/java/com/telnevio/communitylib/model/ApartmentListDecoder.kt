/*
 * Parses a JSON array string into CHApartment objects. Each element is decoded on its own through
 * JsonUtil, and only the non-null results are kept.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object ApartmentListDecoder : (String) -> Array<CHApartment> {
    override fun invoke(subStr: String): Array<CHApartment> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHApartment>()
            for (i in 0 until array.length()) {
                // Each element is turned back into a JSON string so the single-object decoder can
                // read it. If any element or the outer parse throws, every element is discarded
                // and an empty array is returned.
                val apartment = JsonUtil.decodeCHApartment(array.get(i).toString())
                if (apartment != null) {
                    list.add(apartment)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
    }
}
