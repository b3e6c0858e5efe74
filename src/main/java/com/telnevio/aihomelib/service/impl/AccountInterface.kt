/*
 * Exposes account operations (codes, registration, passwords, profile, WeChat binding, tokens,
 * login state) as RxJava Observables built over WebApi calls. Implementers supply `service`, which
 * provides the error message strings, `currentUserInfo` and the `manager` that stores user info
 * and the RCS token. Most methods do their work inside `Observable.create`, so nothing is checked
 * or sent until the Observable is subscribed. When a required argument is missing, they emit an
 * ApiException and stop. Some successful calls also update local state: TokenStore, saved
 * credentials, or the cached user info.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHGetAuthLinkR
import com.telnevio.aihomelib.model.GHIdentifyVerifyStatus
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.aihomelib.model.GHLogoffCheckResult
import com.telnevio.aihomelib.model.GHPhoneAreaCode
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.GHVIPInfo
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.aihomelib.model.getAuthLink
import com.telnevio.aihomelib.model.getPhoneAreaCode
import com.telnevio.aihomelib.model.getSmsCode
import com.telnevio.aihomelib.model.getUserAccounts
import com.telnevio.aihomelib.model.getVIPInfo
import com.telnevio.aihomelib.model.identifyMobilePhone
import com.telnevio.aihomelib.model.forgetPassword
import com.telnevio.aihomelib.model.getRcsToken
import com.telnevio.aihomelib.model.getUserInfo
import com.telnevio.aihomelib.model.logoff
import com.telnevio.aihomelib.model.logoffCheck
import com.telnevio.aihomelib.model.logout
import com.telnevio.aihomelib.model.registerUser
import com.telnevio.aihomelib.model.resetIdentifyStatus
import com.telnevio.aihomelib.model.setAccountInfo
import com.telnevio.aihomelib.model.setUserPassword
import com.telnevio.aihomelib.model.verifySmsCode
import com.telnevio.aihomelib.model.wechatBind
import com.telnevio.aihomelib.model.wechatUnbind
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.communitylib.model.ObjectModel
import io.reactivex.Observable
import unnamed.ApiException
import unnamed.TokenStore
import unnamed.ValuePair
import unnamed.md5
import unnamed.subscribeForward
import unnamed.subscribeIgnore
import unnamed.subscribeToEmitter
import unnamed.subscribeWithDiff

interface AccountInterface {

    /**
     * Supplied by the implementing class and read on every call, so its `manager` may be null; the
     * calls made through `manager?.` are then skipped.
     */
    val service: GHService

    fun getPhoneAreaCodes(): Observable<Array<GHPhoneAreaCode>> {
        // Relays next, error and complete from the WebApi call one-to-one, without any argument
        // checks.
        return Observable.create<Array<GHPhoneAreaCode>> { emitter ->
            WebApi.getPhoneAreaCode().subscribe(
                { emitter.onNext(it) },
                { emitter.onError(it) },
                { emitter.onComplete() })
        }
    }


    /**
     * 获取用户账户
     */
    fun getUserAccounts(
        page: Int? = null,
        size: Int? = null,
        skipCache: Boolean? = null
    ): Observable<ValuePair<Array<GHUserInfo>, GHSaasListResult>> {
        // WebApi takes skipCache first, then page and size; null values are passed through
        // unchanged.
        return Observable.create { WebApi.getUserAccounts(skipCache, page, size).subscribeToEmitter(it) }
    }





    /**
     * 获取用户vip信息Info
     */
    fun getVipInfo(): Observable<GHVIPInfo> {
        return Observable.create { WebApi.getVIPInfo().subscribeToEmitter(it) }
    }


    ///
    /// 获取验证码
    fun getSmsVerifyCode(phone: String? = null, areaCode: String? = null, email: String? = null, type: GHVerifyType?): Observable<Unit> = run {

        Observable.create<Unit> {
            // `&&` binds tighter than `||`, so this is (phone == null && email == null) || type ==
            // null. Either contact is enough, but type is required; for example phone null, email
            // "a@b" and a type set gets through.
            if (phone == null && email == null || type == null) {
                it.onError(ApiException(service.getString(R.string.l3)))
                // Leaves the create lambda after the error so that no request is made.
                return@create
            }
            Logger.log(TokenStore.logTag, "getSmsVerifyCode")
            val smsCode = WebApi.getSmsCode(phone, areaCode, email, type)
            smsCode.subscribeToEmitter(it)
        }
    }

    ///
    /// 绑定手机号码
    fun identifyMobilePhone(phone: String?, areaCode: String?, verifyCode: String?): Observable<Unit> = run {
        Observable.create<Unit> {
            // Only a phone is accepted here; areaCode may be null.
            if (phone == null || verifyCode == null) {
                it.onError(ApiException(service.getString(R.string.l3)))
                return@create
            }
            WebApi.identifyMobilePhone(phone, areaCode, verifyCode).subscribeForward(it) {
                // Runs after the server accepts the phone, so the cached user's loginName shows
                // the new number without a refetch.
                service.currentUserInfo?.loginName = phone
            }
        }
    }

    ///
    /// 注销前检查
    fun logoffCheck(): Observable<GHLogoffCheckResult> = run {
        Observable.create<GHLogoffCheckResult> {
            WebApi.logoffCheck().subscribeToEmitter(it)
        }
    }

    ///
    /// 注销
    fun logoff(phone: String?, email: String?, smsCode: String): Observable<Unit> = run {

        Observable.create<Unit> {

            // smsCode is non-null by its type, so only the contact needs checking.
            if (phone == null && email == null) {
                it.onError(ApiException(service.getString(R.string.l3)))
                return@create
            }
            WebApi.logoff(phone, email, smsCode).subscribeToEmitter(it)
        }
    }

    ///
    /// 注册用户
    fun registerUser(phone: String?, areaCode: String?, verifyCode: String?, password: String?,
                     email: String?): Observable<GHLoginResult> = run {
        Observable.create<GHLoginResult> {
            // Same precedence as above: a phone or an email is needed, and verifyCode and password
            // are both required.
            if (phone == null && email == null || verifyCode == null || password == null) {
                it.onError(ApiException(service.getString(R.string.l3)))
                return@create
            }
            // The password is sent as its md5 hash, never as typed.
            WebApi.registerUser(phone, areaCode, email, verifyCode, password.md5()).subscribeToEmitter(it)
        }
    }

    ///
    /// 重置身份（重新验证）
    fun resetIdentifyStatus(): Observable<Unit> = run {
        Observable.create<Unit> {
            WebApi.resetIdentifyStatus().subscribeForward(it) {
                // The local status is set to NONE only after the server call, keeping the cache in
                // step without refetching.
                service.currentUserInfo?.identifyVerifyStatus = GHIdentifyVerifyStatus.NONE
            }
        }
    }


    ///
    /// 忘记密码
    fun resetPassword(phone: String?, areaCode: String?, email: String?,
                      password: String?): Observable<Unit> = run {

        Observable.create<Unit> {

            // The token saved by verifySmsCode is preferred; WebApi's current authorization is the
            // fallback.
            val token = (TokenStore.getStoredToken() ?: WebApi.requireInstance().authorization)
            // A reset needs a token from one of those sources; without one it fails before any
            // request.
            if (phone == null && email == null || password == null || token == null) {
                it.onError(ApiException(service.getString(R.string.l3)))
                return@create
            }
            Logger.log(TokenStore.logTag, "ResetPwd($phone)")
            val ret = WebApi.forgetPassword(phone, areaCode, email, password.md5(), token)
            ret.subscribeForward(it) {
                // After a reset, the saved credentials take the new hash and the stored token is
                // cleared, so a later reset will not pick the same token up again.
                SharePreferenceUtils.saveCredentials(password.md5(), false)
                TokenStore.saveToken(null)
            }
        }
    }

    fun setAccountInfo(nickName: String? = null, avatar: String? = null, avatarKey: String? = null,
        gender: Int? = null, birthday: String? = null
    ): Observable<Unit> = run {

        Observable.create<Unit> {

            // At least one field must be given; fields left null are passed to WebApi as null.
            if (nickName == null && avatar == null && avatarKey == null && gender == null && birthday == null) {
                it.onError(ApiException(service.getString(R.string.l3)))
                return@create
            }
            WebApi.setAccountInfo(nickName, avatar, avatarKey, gender, birthday).subscribeForward(it) {
                // The profile refresh is fired and its result ignored, so the caller's success
                // does not wait for it.
                fetchUserInfo().subscribeIgnore()
            }
        }
    }

    ///
    /// 修改密码
    fun setAccountPwd(accountOrMobile: String? = null, areaCode: String? = null, email: String? = null,
        verifyCode: String? = null, password: String? = null
    ): Observable<Unit> {

        return Observable.create<Unit> {

            // accountOrMobile or email identifies the account; verifyCode and password are both
            // required.
            if ((accountOrMobile == null && email == null) || verifyCode == null || password == null) {
                it.onError(ApiException(service.getString(R.string.l3)))
                return@create
            }

            WebApi.setUserPassword(accountOrMobile, areaCode, email, verifyCode, password.md5()).subscribeToEmitter(it)
        }
    }

    ///
    /// 微信解绑
    fun unbindWechat(): Observable<Unit> {

        // No argument checks; the WebApi result is relayed as is.
        return Observable.create<Unit> { emitter ->
            WebApi.wechatUnbind().subscribeToEmitter(emitter)
        }
    }

    ///
    /// 获取rcs Token
    /// isUpdate 1 asks the server for a new token, 0 for the current one. Emits "0" once the token
    /// is saved, then completes; errors are passed on.
    fun getRcsToken(isUpdate: Int): Observable<String> {

        return Observable.create<String> { emitter ->

            WebApi.getRcsToken(isUpdate).subscribe({ rcsToken ->
                val token = rcsToken.accessToken
                // With no manager, the token is not stored, yet "0" is still emitted.
                service.manager?.saveRcsToken(token)
                emitter.onNext("0")
            }, { error ->
                emitter.onError(error)
            }) {
                emitter.onComplete()
            }
        }
    }

    ///
    /// 验证短信验证码
    fun verifySmsCode(phone: String?, areaCode: String?, type: GHVerifyType?, smsCode: String?, email: String?): Observable<Unit> {

        return Observable.create<Unit> {
            if ((phone == null && email == null) || type == null || smsCode == null) {
                it.onError(ApiException(service.getString(R.string.l3)))
                return@create
            }

            // Subscribes by hand instead of relaying, because the returned token must be stored
            // before success is reported.
            WebApi.verifySmsCode(phone, areaCode, type, smsCode, email).subscribe({ token ->

                val p = WebApi
                // Authorization is set only when empty, so an existing session header is kept. The
                // token always goes to TokenStore, where resetPassword looks first.
                if (p.requireInstance().authorization == null) {
                    p.requireInstance().authorization = token.token
                }
                TokenStore.saveToken(token.token)
                it.onNext(Unit)

            }, { error ->
                it.onError(error)
            }) {
                it.onComplete()
            }
        }
    }


    ///
    /// 微信绑定
    fun bindWeChatLogin(mobilePhone: String?, mobileArea: String?, code: String?,
                        smsCode: String?, password: String?, token: String
    ): Observable<GHLoginResult> {

        return Observable.create<GHLoginResult> {
            // code and password may be null; token is non-null by its type.
            if (mobilePhone == null || smsCode == null) {
                it.onError(ApiException(service.getString(R.string.l3)))
                return@create
            }
            // The login result is piped into this Observable through LoginResultObserver.
            WebApi.wechatBind(mobilePhone, mobileArea, code, smsCode, password, token)
                    .subscribe(LoginResultObserver(it))
        }
    }

    /**
     * 获取用户信息
     */
    fun fetchUserInfo(): Observable<GHUserInfo> {
        return Observable.create<GHUserInfo> { emitter ->
            val currentInfo = service.manager?.userInfo
            // currentInfo is read once at subscription, and any cached value is emitted at once,
            // before the request. The server reply is later compared with this snapshot, not with
            // whatever is cached by then.
            if (currentInfo != null) {
                emitter.onNext(currentInfo)
            }

            // 仅当服务端返回的信息与缓存不同时才发送并保存
            WebApi.getUserInfo(service.manager?.userInfo?.loginName)
                .subscribeWithDiff(emitter, { !ObjectModel.isEqual(currentInfo, this) }) {
                    // Saving happens only for a reply that passed the difference check, together
                    // with its emission.
                    service.manager?.saveUserInfo(this)
                }
        }
    }



    /**
     * 登出账号
     */
    fun logout(): Observable<Unit> {

        return Observable.create<Unit> {

            // onNext is ignored. On error and on completion alike the local session is cleared and
            // the Observable completes, so callers never see a logout error.
            WebApi.logout()
                .subscribe({

                }, { error ->
                    service.manager?.logOut()
                    it.onComplete()
                }, {
                    service.manager?.logOut()
                    it.onComplete()
                })
        }
    }

    /**
     * 获取授权链接
     */
    fun getAuthLink(): Observable<GHGetAuthLinkR> {
        // WebApi.getAuthLink() is invoked when this method is called, not on subscription, and its
        // Observable is returned unwrapped.
        return WebApi.getAuthLink()
    }

    /**
     * 用户是否已登录
     */
    fun isLoggedIn(): Boolean {
        // Reads the "login" preference with false as the default; the cast requires that a Boolean
        // is stored under that key.
        return SharePreferenceHelper.get("login", false) as Boolean
    }
}
