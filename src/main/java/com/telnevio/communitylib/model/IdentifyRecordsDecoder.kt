/*
 * Turns a JSON array string into CHIdentifyRecordInfo objects. Each element is serialized back to
 * a string and decoded separately, and nulls are dropped.
 */
package com.telnevio.communitylib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object IdentifyRecordsDecoder : (String) -> Array<CHIdentifyRecordInfo> {
    override fun invoke(subStr: String): Array<CHIdentifyRecordInfo> {
        return try {
            val array = JSONArray(subStr)
            val list = ArrayList<CHIdentifyRecordInfo>()
            for (i in 0 until array.length()) {
                val info = JsonUtil.decodeCHIdentifyRecordInfo(array.get(i).toString())
                if (info != null) {
                    list.add(info)
                }
            }
            list.toTypedArray()
        } catch (e: Exception) {
            // Errors are printed rather than rethrown, and an empty array is returned regardless
            // of how many elements already decoded.
            e.printStackTrace()
            arrayOf()
        }
    }
}
