/*
 * Persists login state, permission flags, display settings and small app values in the private
 * "gh_preferences" SharedPreferences file. setAppContext must run first: until then getPreferences
 * returns null, so every write here is skipped and direct reads fall back to their defaults.
 * Several getters read through SharePreferenceHelper.get with a default and cast the result, while
 * setters write through getPreferences. Setters that return Boolean? use commit and report whether
 * the write was persisted, or null when no context is set; the others use apply and return
 * nothing.
 */
package com.telnevio.aihomelib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.encodeGHToken
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object SharePreferenceUtils {
    /**
     * Held in a static field for the life of the process, which is why lint's static-field-leak
     * warning is suppressed.
     */
    private var appContext: Context? = null

    fun setAppContext(context: Context) {
        appContext = context
    }

    fun getPreferences(): SharedPreferences? {
        return appContext?.getSharedPreferences("gh_preferences", Context.MODE_PRIVATE)
    }

    fun saveLoginInfo(
        phone: String,
        userInfo: GHUserInfo?,
        token: GHToken?,
        isChangeUser: Boolean,
        password: String?
    ): Boolean {
        Logger.log(
            SharePreferenceHelper.preferenceName,
            "Save Login-Info: userInfo=${userInfo}"
        )
        val preferences = getPreferences()
        return if (preferences != null) {
            val editor = preferences.edit()

            // Prefers loginName and falls back to mail; a null userInfo stores a null username.
            val username = if (userInfo?.loginName != null) {
                userInfo.loginName
            } else {
                userInfo?.mail
            }

            editor.putString("username", username)
            editor.putString("nid", phone)
            editor.putString("token", JsonUtil.encodeGHToken(token).toString())
            // The "login" flag records isChangeUser; saveCredentials and clearLoginInfo also
            // overwrite this key.
            editor.putBoolean("login", isChangeUser)
            editor.putString("password", password)

            // commit writes synchronously, so the caller learns whether the login info reached
            // disk; false is returned when no context was set.
            editor.commit()
        } else {
            false
        }
    }

    fun saveCredentials(pwd: String, login: Boolean) {
        // apply queues the write in the background and reports no result.
        getPreferences()?.edit()?.apply {
            putString("password", pwd)
            putBoolean("login", login)
        }?.apply()
    }

    fun setToken(token: GHToken?) {
        getPreferences()?.edit()?.apply {
            putString("token", JsonUtil.encodeGHToken(token).toString())
        }?.commit()
    }

    /**
     * Permission flags are only ever written as false here, and their getters default to true, so
     * a permission counts as allowed until revoked.
     */
    fun revokeCameraPermission(): Boolean? {
        return getPreferences()?.edit()?.putBoolean("camera_permission", false)?.commit()
    }

    fun getCameraPermission(): Boolean {
        // The helper's result is cast with as, so a value of another type under this key would
        // throw ClassCastException.
        return SharePreferenceHelper.get("camera_permission", true) as Boolean
    }

    fun revokeLocationPermission(): Boolean? {
        return getPreferences()?.edit()?.putBoolean("location_permission", false)?.commit()
    }

    fun isLocationPermission(): Boolean {
        return SharePreferenceHelper.get("location_permission", true) as Boolean
    }

    fun revokeStoragePermission(): Boolean? {
        return getPreferences()?.edit()?.putBoolean("storage_permission", false)?.commit()
    }

    fun isStoragePermission(): Boolean {
        return SharePreferenceHelper.get("storage_permission", true) as Boolean
    }

    fun setSwitchIndividuation(open: Boolean): Boolean? {
        return getPreferences()?.edit()?.putBoolean("switch_individuation", open)?.commit()
    }

    fun isSwitchIndividuation(): Boolean {
        return SharePreferenceHelper.get("switch_individuation", false) as Boolean
    }

    fun setPrivacyPolicyAccepted(): Boolean? {
        return getPreferences()?.edit()?.putBoolean("privacy_policy", true)?.commit()
    }

    fun isPrivacyPolicyAccepted(): Boolean {
        return SharePreferenceHelper.get("privacy_policy", false) as Boolean
    }

    fun setVersionCode(versionCode: Int) {
        getPreferences()?.edit()?.putInt("version_code", versionCode)?.apply()
    }

    fun getVersionCode(): Int {
        // Returns 0 when nothing was stored or no context is set.
        return getPreferences()?.getInt("version_code", 0) ?: 0
    }

    fun setLocationCity(city: String): Boolean? {
        return getPreferences()?.edit()?.putString("location_city", city)?.commit()
    }

    fun setClosePopupLocationTime(time: Long) {
        SharePreferenceHelper.put("close_popup_location_time", time)
    }

    fun getClosePopupLocationTime(): Long {
        return SharePreferenceHelper.get("close_popup_location_time", 0L) as Long
    }

    fun getLocationCity(): String? {
        // Passes an empty string as the default for an unset city.
        return SharePreferenceHelper.get("location_city", "") as String?
    }

    /**
     * All apartments share one JSON object under "air_sensor", e.g. {"a1":"s9"}; this reads it,
     * sets or replaces the entry for apartmentId, and writes the whole object back.
     */
    fun putAirSensor(apartmentId: String, showSensorId: String) {
        val preferences = getPreferences() ?: return
        val sensors = preferences.getString("air_sensor", "")
        val json = if (sensors.isNullOrEmpty()) JSONObject() else JSONObject(sensors)
        json.put(apartmentId, showSensorId)
        preferences.edit().putString("air_sensor", json.toString()).apply()
    }

    /**
     * Returns null for a null apartmentId, an empty stored map or an apartment with no entry; e.g.
     * with {"a1":"s9"} stored, "a1" gives "s9".
     */
    fun getAirSensorId(apartmentId: String?): String? {
        apartmentId ?: return null
        val sensors = getPreferences()?.getString("air_sensor", "")
        if (sensors.isNullOrEmpty()) {
            return null
        }
        val json = JSONObject(sensors)
        json.keys().forEach {
            if (it == apartmentId) {
                return json.getString(it)
            }
        }
        return null
    }

    fun markFirstLogin(): Boolean? {
        return getPreferences()?.edit()?.putBoolean("first_login", true)?.commit()
    }

    fun isFirstLogin(): Boolean {
        return SharePreferenceHelper.get("first_login", false) as Boolean
    }

    fun setMiuiWifiNotify(notify: Boolean) {
        getPreferences()?.edit()?.putBoolean("notify_miui_wifi", notify)?.apply()
    }

    fun isNotifyMiuiWifi(): Boolean {
        return getPreferences()?.getBoolean("notify_miui_wifi", false) ?: false
    }

    fun setFontScale(fontScale: Float): Boolean? {
        return getPreferences()?.edit()?.putFloat("font_scale", fontScale)?.commit()
    }

    fun getFontScale(): Float {
        return SharePreferenceHelper.get("font_scale", 1.0f) as Float
    }

    fun getDomain(): String {
        return getPreferences()?.getString("domain", "") ?: ""
    }

    fun getServer(): String {
        return getPreferences()?.getString("server", "") ?: ""
    }

    fun setLastMessageId(lastMessageId: String) {
        getPreferences()?.edit()?.putString("last_message_id", lastMessageId)?.apply()
    }

    fun setRcsToken(rcsToken: String?) {
        getPreferences()?.apply {
            edit().putString("rcs_token", rcsToken).commit()
        }
    }

    /**
     * Signs the user out by clearing credentials, token, the identify flag and QR content; the
     * phone number in "nid" is kept unless clearNid is true.
     */
    fun clearLoginInfo(clearNid: Boolean) {
        Logger.log(SharePreferenceHelper.preferenceName, "Clear Login-Info")
        // Nothing happens when no context is set; otherwise the edits are applied asynchronously.
        getPreferences()?.let { preferences ->
            preferences.edit().apply {
                // putString with null removes the key, so later reads return their defaults.
                putString("username", null)
                putString("password", null)
                if (clearNid) {
                    putString("nid", null)
                }
                putBoolean("login", false)
                putString("token", null)
                putBoolean("identify", false)
                putString("qr_content", null)
            }
        }?.apply()
    }

    fun setFirstOpen(first: Boolean) {
        getPreferences()?.edit()?.putBoolean("first_open", first)?.apply()
    }

    fun isFirstOpen(): Boolean {
        // Defaults to true, so the app counts as freshly opened until setFirstOpen(false) is
        // called.
        return getPreferences()?.getBoolean("first_open", true) ?: true
    }
}
