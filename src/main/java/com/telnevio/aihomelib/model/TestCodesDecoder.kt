/*
 * Parses a JSON array string into a GHRemoteTestCode array, decoding each element separately
 * through JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object TestCodesDecoder: (String) -> Array<GHRemoteTestCode> {

  override fun invoke(subStr: String): Array<GHRemoteTestCode> =
      try {
        val dataArr = JSONArray(subStr)
        val resultArr = mutableListOf<GHRemoteTestCode>()
        for (i in 0 until dataArr.length()) {
          // Each element's text form is decoded; null results are skipped, so an input of four
          // entries with one undecodable gives three codes.
          JsonUtil.decodeGHRemoteTestCode(dataArr.get(i).toString())?.apply {
            resultArr.add(this)
          }
        }
        resultArr.toTypedArray()
      } catch (e: Exception) {
        // Any exception, including non-array text, prints its trace and returns an empty array.
        e.printStackTrace()
        arrayOf<GHRemoteTestCode>()
      }
}
