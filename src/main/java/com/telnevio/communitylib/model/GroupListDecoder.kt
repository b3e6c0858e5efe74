/*
 * Decodes a JSON array string into CHGroup objects element by element and keeps only the elements
 * that decode to non-null.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object GroupListDecoder : (String) -> Array<CHGroup> {
    override fun invoke(subStr: String): Array<CHGroup> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHGroup>()
            for (i in 0 until array.length()) {
                val group = JsonUtil.decodeCHGroup(array.get(i).toString())
                if (group != null) {
                    list.add(group)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            // This catch covers both the array parse and each element decode, so one bad element
            // empties the whole result.
            e.printStackTrace()
            arrayOf()
        }
    }
}
