/*
 * Decodes a JSON array string into CHWhitelist objects, one element at a time, keeping only the
 * elements that decode to non-null.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object WhitelistsDecoder : (String) -> Array<CHWhitelist> {
    override fun invoke(subStr: String): Array<CHWhitelist> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHWhitelist>()
            for (i in 0 until array.length()) {
                val whitelist = JsonUtil.decodeCHWhitelist(array.get(i).toString())
                if (whitelist != null) {
                    list.add(whitelist)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            // Because this catch wraps the whole loop, one failing element discards all decoded
            // whitelists and an empty array is returned.
            e.printStackTrace()
            arrayOf()
        }
    }
}
