/*
 * Parses a JSON array string into a GHRcsProduct array, decoding each element separately through
 * JsonUtil.
 */
package com.telnevio.aihomelib.model

import com.telnevio.aihomelib.utils.JsonUtil
import org.json.JSONArray

internal object RcsProductTypeListDecoder: (String) -> Array<GHRcsProduct> {

  override fun invoke(subStr: String): Array<GHRcsProduct> =
      try {
        val dataArr = JSONArray(subStr)
        val resultArr = mutableListOf<GHRcsProduct>()
        for (i in 0 until dataArr.length()) {
          // Each element's text form goes to JsonUtil; null results are skipped, so the returned
          // array holds only successfully decoded products, in input order.
          JsonUtil.decodeGHRcsProduct(dataArr.get(i).toString())?.apply {
            resultArr.add(this)
          }
        }
        resultArr.toTypedArray()
      } catch (e: Exception) {
        // Any exception, including a parse failure on non-array text, prints its trace and returns
        // an empty array.
        e.printStackTrace()
        arrayOf<GHRcsProduct>()
      }
}
