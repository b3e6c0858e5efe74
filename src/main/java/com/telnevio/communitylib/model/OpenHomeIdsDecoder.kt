/*
 * Parses a JSON array string into CHHomeID values by decoding each element on its own and omitting
 * any that come back null.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object OpenHomeIdsDecoder : (String) -> Array<CHHomeID> {
    override fun invoke(subStr: String): Array<CHHomeID> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHHomeID>()
            for (i in 0 until array.length()) {
                val id = JsonUtil.decodeCHHomeID(array.get(i).toString())
                if (id != null) {
                    list.add(id)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            // Any exception, whether from parsing or from a single element, yields an empty array
            // instead of a partial list.
            e.printStackTrace()
            arrayOf()
        }
    }
}
