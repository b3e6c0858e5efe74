/*
 * Wraps one shared Gson instance. fromJson logs any parse exception and returns null instead of
 * throwing, and toJson returns null for a null object rather than serializing it.
 */
package com.telnevio.community.util

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object JsonUtils {

    private val gson = GsonBuilder().create()

    @JvmStatic
    fun <T> fromJson(json: String, classOfT: Class<T>): T? {
        var res: T? = null
        try {
            res = gson.fromJson(json, classOfT)
        } catch (e: Exception) {
            Log.i("`JsonUtils.kt`", e.message.toString())
        }
        return res
    }

    @JvmStatic
    fun toJson(obj: Any?): String? {
        if (obj == null) return null
        return gson.toJson(obj)
    }
}
