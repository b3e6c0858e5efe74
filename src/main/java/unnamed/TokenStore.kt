package unnamed

import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.decodeGHToken
import com.telnevio.aihomelib.model.encodeGHToken
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import io.reactivex.Observable

/**
 * The SaaS login token kept in the preferences under "token" (a GHToken as JSON, the form
 * SharePreferenceUtils.saveLoginInfo and setToken write).
 */
object TokenStore {
    const val logTag = "Account"

    /**
     * The stored token text; null when none is stored or the preferences are not ready.
     */
    @JvmStatic
    fun getStoredToken(): String? =
        JsonUtil.decodeGHToken(SharePreferenceUtils.getPreferences()?.getString("token", null))?.token

    /**
     * Stores the token text; null removes the stored token.
     */
    @JvmStatic
    fun saveToken(token: String?) {
        SharePreferenceUtils.getPreferences()?.edit()
            ?.putString("token", token?.let { JsonUtil.encodeGHToken(GHToken(it)).toString() })
            ?.apply()
    }

    /**
     * Asks the server for a fresh token through the service (PUT /token), which stores it.
     */
    @JvmStatic
    fun refresh(service: GHService): Observable<GHToken> = service.refreshAccessToken()
}
