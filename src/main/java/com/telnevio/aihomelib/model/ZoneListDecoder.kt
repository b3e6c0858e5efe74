/*
 * Parses a JSON array string into a GHDeviceZone array, decoding each element through JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object ZoneListDecoder: (String) -> Array<GHDeviceZone> {

  override fun invoke(subStr: String): Array<GHDeviceZone> =
      try {
        val dataArr = JSONArray(subStr)
        val resultArr = mutableListOf<GHDeviceZone>()
        for (i in 0 until dataArr.length()) {
          // Each element is re-serialized to text before decoding; null results are dropped,
          // keeping the remaining zones in input order.
          JsonUtil.decodeGHDeviceZone(dataArr.get(i).toString())?.apply {
            resultArr.add(this)
          }
        }
        resultArr.toTypedArray()
      } catch (e: Exception) {
        // Any exception, such as text that is not a JSON array, is printed and becomes an empty
        // array.
        e.printStackTrace()
        arrayOf<GHDeviceZone>()
      }
}
