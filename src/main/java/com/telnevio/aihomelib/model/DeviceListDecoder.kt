/*
 * Parses a JSON array string into a GHDevice array, decoding each element with
 * JsonUtil.decodeGHDevice.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object DeviceListDecoder: (String) -> Array<GHDevice> {

  override fun invoke(subStr: String): Array<GHDevice> =
      try {
        val dataArr = JSONArray(subStr)
        val resultArr = mutableListOf<GHDevice>()
        for (i in 0 until dataArr.length()) {
          // Elements are re-serialized with toString before decoding; those that decode to null
          // are dropped, so three inputs with one bad entry give two devices.
          JsonUtil.decodeGHDevice(dataArr.get(i).toString())?.apply {
            resultArr.add(this)
          }
        }
        resultArr.toTypedArray()
      } catch (e: Exception) {
        // Any exception, such as non-array input, is printed and becomes an empty array instead of
        // propagating.
        e.printStackTrace()
        arrayOf<GHDevice>()
      }
}
