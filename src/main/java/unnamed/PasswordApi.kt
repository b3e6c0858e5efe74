/*
 * Provides a default changePassword that rejects any null input, sends md5() of each password to
 * WebApi, and on success stores the new password's md5() through SharePreferenceUtils.
 */
package unnamed

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.changePassword
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import io.reactivex.Observable

interface PasswordApi {
    val gHUserInfo: GHUserInfo

    fun changePassword(
        oldPassword: String?,
        newPassword: String?,
        confirmPassword: String?
    ): Observable<Unit> = Observable.create {
        if (oldPassword == null || newPassword == null || confirmPassword == null) {
            it.onError(
                ApiException(
                    AppContextHolder.appContext?.getString(R.string.l3)
                )
            )
        } else {
            WebApi.changePassword(
                oldPassword.md5(),
                newPassword.md5(),
                confirmPassword.md5()
            ).subscribeForward(it) {
                SharePreferenceUtils.saveCredentials(newPassword.md5(), true)
            }
        }
    }
}
