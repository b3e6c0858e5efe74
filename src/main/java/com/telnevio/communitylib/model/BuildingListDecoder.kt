/*
 * Decodes a JSON array string into CHBuilding objects one element at a time and drops elements
 * that decode to null.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object BuildingListDecoder : (String) -> Array<CHBuilding> {
    override fun invoke(subStr: String): Array<CHBuilding> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHBuilding>()
            for (i in 0 until array.length()) {
                // A single exception, from here or from the array parse, makes the whole call
                // return an empty array rather than a partial one.
                val building = JsonUtil.decodeCHBuilding(array.get(i).toString())
                if (building != null) {
                    list.add(building)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
    }
}
