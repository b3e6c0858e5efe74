/*
 * Reads a JSON array string and returns the CHPubDevice values that JsonUtil decodes from its
 * elements, keeping their original order.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object PubDeviceListParser : (String) -> Array<CHPubDevice> {
    // Entries that fail to decode are skipped; a malformed array yields an empty result.
    override fun invoke(subStr: String): Array<CHPubDevice> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHPubDevice>()
            for (i in 0 until array.length()) {
                // Each element goes back to a string first, because JsonUtil.decodeCHPubDevice
                // parses text.
                val device = JsonUtil.decodeCHPubDevice(array.get(i).toString())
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
