/*
 * Parses a JSON array string into CHTemperatureAbnormal records, decoding each element with
 * JsonUtil and keeping the order.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object TemperatureAbnormalListParser : (String) -> Array<CHTemperatureAbnormal> {
    // Entries that fail to decode are skipped; a malformed array yields an empty result.
    override fun invoke(subStr: String): Array<CHTemperatureAbnormal> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHTemperatureAbnormal>()
            // For an empty array such as "[]", the loop never runs and an empty array is returned
            // without calling the decoder.
            for (i in 0 until array.length()) {
                val abnormal = JsonUtil.decodeCHTemperatureAbnormal(array.get(i).toString())
                if (abnormal != null) {
                    list.add(abnormal)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
    }
}
