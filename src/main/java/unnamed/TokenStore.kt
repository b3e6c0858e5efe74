package unnamed

import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.service.GHService
import io.reactivex.Observable

/**
 * The account flows' log tag, and the verification token that verifySmsCode hands back for the
 * password reset that follows it (kept in memory only, until saved again or cleared with null).
 */
object TokenStore {
    const val logTag = "Account"

    private var storedToken: String? = null

    @JvmStatic
    fun getStoredToken(): String? = storedToken

    @JvmStatic
    fun saveToken(token: String?) {
        storedToken = token
    }

    /**
     * Asks the server for a fresh session token through the service (PUT /token), which stores it.
     */
    @JvmStatic
    fun refresh(service: GHService): Observable<GHToken> = service.refreshAccessToken()
}
