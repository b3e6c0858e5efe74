/*
 * Builds a CHCommunity array from a JSON array string. Elements the per-item decoder returns as
 * null are skipped, so [a, b, c] with b undecodable yields two entries.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object CommunitiesListDecoder : (String) -> Array<CHCommunity> {
    override fun invoke(subStr: String): Array<CHCommunity> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHCommunity>()
            for (i in 0 until array.length()) {
                val community = JsonUtil.decodeCHCommunity(array.get(i).toString())
                if (community != null) {
                    list.add(community)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            // Any failure is printed and swallowed, and callers get an empty array.
            e.printStackTrace()
            arrayOf()
        }
    }
}
