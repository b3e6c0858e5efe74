/*
 * Reads and writes typed values in the preferences returned by
 * SharePreferenceUtils.getPreferences(). The typed getter or putter is chosen from the runtime
 * type of the default or the value passed in. When no preferences are available, get returns null
 * and put writes nothing.
 */
package com.telnevio.aihomelib.utils

object SharePreferenceHelper {

    @JvmStatic
    val preferenceName = "SharePreference"

    @JvmStatic
    fun get(key: String, defaultObject: Any): Any? {
        val preferences = SharePreferenceUtils.getPreferences() ?: return null

        // The default's type picks the getter, so get("n", 0) calls getInt; any unlisted type,
        // such as Double, returns null.
        return when (defaultObject) {
            is String -> preferences.getString(key, defaultObject)
            is Int -> preferences.getInt(key, defaultObject)
            is Boolean -> preferences.getBoolean(key, defaultObject)
            is Float -> preferences.getFloat(key, defaultObject)
            is Long -> preferences.getLong(key, defaultObject)
            else -> null
        }
}


    @JvmStatic
    fun put(key: String, objectData: Any) {
        val editor = SharePreferenceUtils.getPreferences()?.edit()

        // Unlisted types are stored as their toString text, so they read back only through a
        // String default.
        when (objectData) {
            is String -> editor?.putString(key, objectData)
            is Int -> editor?.putInt(key, objectData)
            is Boolean -> editor?.putBoolean(key, objectData)
            is Float -> editor?.putFloat(key, objectData)
            is Long -> editor?.putLong(key, objectData)
            else -> editor?.putString(key, objectData.toString())
        }

        // apply saves the change in the background and does not report failure.
        editor?.apply()
    }
}

