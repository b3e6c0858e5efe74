/*
 * Parses a JSON array string into a GHBrand array, decoding each element through JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object BrandListDecoder: (String) -> Array<GHBrand> {

  override fun invoke(subStr: String): Array<GHBrand> =
      try {
        val dataArr = JSONArray(subStr)
        val resultArr = mutableListOf<GHBrand>()
        for (i in 0 until dataArr.length()) {
          // Each element is turned back into text for JsonUtil, and a null result skips it, so the
          // output can be shorter than the input.
          JsonUtil.decodeGHBrand(dataArr.get(i).toString())?.apply {
            resultArr.add(this)
          }
        }
        resultArr.toTypedArray()
      } catch (e: Exception) {
        // Any exception, including JSONException for text that is not an array, prints its trace
        // and yields an empty array.
        e.printStackTrace()
        arrayOf<GHBrand>()
      }
}
