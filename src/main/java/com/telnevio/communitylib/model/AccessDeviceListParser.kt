/*
 * Turns a JSON array string into CHAccessDevice objects, decoding each element through JsonUtil,
 * and fits anywhere a (String) -> Array<CHAccessDevice> function is expected.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object AccessDeviceListParser : (String) -> Array<CHAccessDevice> {
    // Entries that fail to decode are skipped; a malformed array yields an empty result.
    override fun invoke(subStr: String): Array<CHAccessDevice> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHAccessDevice>()
            for (i in 0 until array.length()) {
                // Each element is made into text again because the JsonUtil decoder takes a
                // string, not a parsed JSON value.
                val device = JsonUtil.decodeCHAccessDevice(array.get(i).toString())
                if (device != null) {
                    list.add(device)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
    }
}
