/*
 * Reads typed values from an org.json JSONObject, returning null instead of throwing when a key is
 * absent or holds JSON null, and builds a JSONArray from an array through a caller-supplied
 * encoder. The Int, Long, Float and Boolean getters also return null when StringUtil2.isEmpty
 * reports the value's string form empty, so an empty string field reads as missing. Any other
 * value that cannot be converted still throws JSONException from the org.json getter.
 */
package com.telnevio.aihomelib.utils

import org.json.JSONArray
import org.json.JSONObject
import unnamed.StringUtil2

class JsonUtil {
    companion object {

        fun getStringOrNull(jsonObj: JSONObject, key: String): String? {
            return if (jsonObj.has(key) && !jsonObj.isNull(key)) {
                jsonObj.getString(key)
            } else null
        }

        fun getIntOrNull(jsonObj: JSONObject, key: String): Int? {
            return if (jsonObj.has(key) && !jsonObj.isNull(key) && !StringUtil2.isEmpty(jsonObj.getString(key))) {
                jsonObj.getInt(key)
            } else null
        }

        fun getLongOrNull(jsonObj: JSONObject, key: String): Long? {
            return if (jsonObj.has(key) && !jsonObj.isNull(key) && !StringUtil2.isEmpty(jsonObj.getString(key))) {
                jsonObj.getLong(key)
            } else null
        }

        fun getFloatOrNull(jsonObj: JSONObject, key: String): Float? {
            return if (jsonObj.has(key) && !jsonObj.isNull(key) && !StringUtil2.isEmpty(jsonObj.getString(key))) {
                // Read as a double and narrowed, so precision beyond Float is lost.
                jsonObj.getDouble(key).toFloat()
            } else null
        }

        fun getBooleanOrNull(jsonObj: JSONObject, key: String): Boolean? {
            return if (jsonObj.has(key) && !jsonObj.isNull(key) && !StringUtil2.isEmpty(jsonObj.getString(key))) {
                jsonObj.getBoolean(key)
            } else null
        }

        fun getValueOrNull(jsonObj: JSONObject, key: String): Any? {
            return if (jsonObj.has(key) && !jsonObj.isNull(key)) {
                jsonObj.get(key)
            } else {
                null
            }
        }


        public inline fun <T> toJsonArray(model: Array<T>, encode: (T) -> Any?): JSONArray {
            val jsonArray = JSONArray()
            // Encoded elements keep the order of the source array.
            model.map { encode(it) }.forEach { jsonArray.put(it) }
            return jsonArray
        }
    }
}
