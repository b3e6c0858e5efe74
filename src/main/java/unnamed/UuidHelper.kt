package unnamed

import android.provider.Settings

/**
 * This device's id: ANDROID_ID, the value WebApi sends in its "UUID" header. Empty while no
 * application context is set.
 */
object UuidHelper {
    @JvmStatic
    fun getUuid(): String {
        val context = AppContextHolder.appContext ?: return ""
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
