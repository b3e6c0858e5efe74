/*
 * Builds an array of CHIpc from a JSON array string, running each element through
 * JsonUtil.decodeCHIpc and keeping the successful results in order.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object IpcDeviceListParser : (String) -> Array<CHIpc> {
    // Entries that fail to decode are skipped; a malformed array yields an empty result.
    override fun invoke(subStr: String): Array<CHIpc> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHIpc>()
            for (i in 0 until array.length()) {
                // The element is turned into text again so the string-based decoder can take it.
                val ipc = JsonUtil.decodeCHIpc(array.get(i).toString())
                if (ipc != null) {
                    list.add(ipc)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf()
        }
    }
}
