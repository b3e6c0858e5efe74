/*
 * Parses a JSON array string into a GHRank array, decoding each element through JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object RemoteRcsByCityDecoder: (String) -> Array<GHRank> {

  override fun invoke(subStr: String): Array<GHRank> =
      try {
        val dataArr = JSONArray(subStr)
        val resultArr = mutableListOf<GHRank>()
        for (i in 0 until dataArr.length()) {
          // Elements are re-serialized to text for JsonUtil; any that decode to null are left out
          // of the result.
          JsonUtil.decodeGHRank(dataArr.get(i).toString())?.apply {
            resultArr.add(this)
          }
        }
        resultArr.toTypedArray()
      } catch (e: Exception) {
        // Any exception, such as non-array input, is printed and yields an empty array.
        e.printStackTrace()
        arrayOf<GHRank>()
      }
}
