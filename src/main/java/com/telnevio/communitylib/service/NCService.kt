/*
 * Runs the background service that holds an account session for the community app: it logs in by
 * saved token, password, SMS code or WeChat, then loads the user's assets and the community data
 * those assets depend on. Every login path follows the same order: save the login info, install a
 * new CHAccountManager as manager, fire refreshSessionData, then call getUserAssets(null, true),
 * and only after that run refreshAllData and getCommunities. assetManager holds the asset list and
 * the default asset, and that default decides which gateway, YS token and user-type string are
 * used. Switching the default asset clears the device and asset state and the stored gateway
 * serial number before data is fetched again. RTC login and call subscriptions begin from
 * refreshAllData, and a local-network login begins from the service start event.
 */
package com.telnevio.communitylib.service

import com.telnevio.aihomelib.model.createDevice
import com.telnevio.communitylib.model.getUserFace
import com.telnevio.communitylib.model.CHUserFaceDetailInfo
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.smart.sdk.rtc.RTCSdk
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.db.fetchModel
import com.telnevio.aihomelib.db.entry.DBYsToken
import com.telnevio.aihomelib.db.model.DBYsTokenDao
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHAppConfig
import com.telnevio.aihomelib.model.GHCustomPlatform
import com.telnevio.aihomelib.model.GHLoginResult
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.decodeGHToken
import com.telnevio.aihomelib.model.getAppConfig
import com.telnevio.aihomelib.model.getCustomToken
import com.telnevio.aihomelib.model.getGatewayId
import com.telnevio.aihomelib.model.login
import com.telnevio.aihomelib.model.loginSms
import com.telnevio.aihomelib.model.nsdpLogin
import com.telnevio.aihomelib.model.wechatBind
import com.telnevio.aihomelib.model.wechatLogin
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.BuriedConstants
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.aihomelib.utils.WifiUtils
import com.telnevio.communitylib.Constants
import com.telnevio.communitylib.manager.CHAccountManager
import com.telnevio.communitylib.manager.CommunityDataManager
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHCommunityConfig
import com.telnevio.communitylib.model.CHCommunityFunction
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.communitylib.model.MiliEvent
import com.telnevio.communitylib.utils.TabType
import com.startnet.mylibrary.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.Date
import java.util.UUID

import org.greenrobot.eventbus.EventBus

import unnamed.ApiException
import unnamed.ApiProvider
import unnamed.AppInfoUtils
import unnamed.CommunityApi
import unnamed.CommunityDataSource
import unnamed.CommunityRepository
import unnamed.DeviceMessageHub
import unnamed.FaceService
import unnamed.RefreshSignal
import unnamed.SessionGlobals
import unnamed.TokenStore
import unnamed.ValuePair
import unnamed.subscribeForward
import unnamed.subscribeIgnore
import unnamed.subscribeWithNextCallback
import unnamed.CommunityRepository.CommunityRepositoryDefaults

/**
 * One service instance serves several interfaces at once (CommunityApi, CommunityRepository,
 * FaceService, CommunityDataSource, ApiProvider), so callers reach all of them through the same
 * binder.
 */
class NCService : GHService(), CommunityApi, CommunityRepository, FaceService, CommunityDataSource, ApiProvider {

    companion object {
        /**
         * Builds an intent from the class name in Constants instead of a class reference, so
         * callers can start or bind the service by that name.
         */
        fun newServiceIntent(): Intent = Intent(Constants.serviceClassName)
    }

    /**
     * Every read returns the same shared RefreshSignal.subject, so all subscribers see the same
     * emissions.
     */
    val permissionObservable: PublishSubject<Unit> get() = RefreshSignal.subject

    val serviceBinder = NCServiceBinder()

    /**
     * The binder returns the live service object itself, so bound clients call its methods
     * directly in the same process.
     */
    inner class NCServiceBinder : Binder() {
        val service: NCService
            get() = this@NCService
    }

    var userKey: String? = null

    /**
     * Holds the user's assets and the default asset; logout resets it and switchDefaultAsset
     * clears it and rebuilds it.
     */
    var assetManager = CommunityDataManager(this)

    /**
     * In-memory cache filled by loadAppConfig; once it is set, later loadAppConfig calls return it
     * without going to the network.
     */
    var appConfig: GHAppConfig? = null

    override val service: NCService get() = this@NCService

    override val mService: NCService get() = this@NCService

    /**
     * Most per-home decisions read from this: the YS token key, the user-type string in appVersion
     * and whether refreshAllData fetches a gateway id.
     */
    val currentAsset: CHCommunityUserAsset? get() = assetManager.defaultAsset

    override fun onBind(intent: Intent): IBinder {
        return serviceBinder
    }

    override fun onRebind(intent: Intent) {

    }

    /**
     * Returning true asks the system to call onRebind, not onBind, when clients bind again after
     * every client has unbound.
     */
    override fun onUnbind(intent: Intent): Boolean {
        return true
    }

    /**
     * Opens two separate subscriptions to the RTC message stream: the first logs each message on
     * the main thread, and the second stays on the io scheduler and turns only matching items into
     * EventBus posts.
     */
    fun subscribeRtcEvents() {
        RTCSdk.iotRTC().subscribe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    com.orhanobut.logger.Logger.d("RTCSdk消息", it)
                    com.orhanobut.logger.Logger.d(it)
                }, {
                    com.orhanobut.logger.Logger.d("RTCSdk订阅异常", it?.message)
                })
        //手机作为被叫端使用实例
        RTCSdk.iotRTC().subscribe().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).filter {
            // Only items whose callStatus equals 1 go on to become MiliEvent posts; all other
            // items are dropped here.
            it.callStatus == 1
        }.subscribe({
            com.orhanobut.logger.Logger.d("RTCSdk来电消息")
            EventBus.getDefault().post(MiliEvent(it))
        }, {
            it.printStackTrace()
        })
    }

    override fun onCreate() {
        super.onCreate()
        // On each start event the local login runs only when some received device message has a
        // model sn equal to the gateway serial number stored in SessionGlobals, so it waits until
        // fetchGatewayId has stored a serial number.
        GHServiceEvents.startSubject.subscribe {
            if (DeviceMessageHub.receivedMessages.any { it.model?.sn == SessionGlobals.getCurrentGatewaySn() }) {
                // 得到ip
                val ip = WifiUtils.getInstance(this)?.ipAddress
                // 得到端口
                val application = application as BaseApplication
                val nsdpService = application.nsdpService
                // Falls back to port 1912 when the application has no nsdpService or that service
                // has no manager.
                val port = nsdpService?.nsdpManager?.localPort ?: 1912
                WebApi.nsdpLogin(ip, port, "123").subscribe({
                    // The token from the local login replaces WebApi's auth value, and
                    // refreshSubject then tells listeners to reload with it.
                    WebApi.requireInstance().auth = it.token
                    GHServiceEvents.refreshSubject.onNext(Unit)
                }, {
                    it.printStackTrace()
                })
            }
        }
    }

    override fun fetchGatewayId(): Observable<String> = Observable.create<String> { emitter ->
        WebApi.getGatewayId().subscribe({
            // A missing serial number becomes an empty string, so subscribers always get a value,
            // and that empty value is also stored.
            val sn = it.sn ?: ""
            emitter.onNext(sn)
            // The serial number is stored only after onNext has returned, so code running inside
            // the subscriber still sees the previous value in SessionGlobals.
            SessionGlobals.setCurrentGatewaySn(sn)
            val application = service.application as BaseApplication
            val nsdpService = application.nsdpService
            if (nsdpService != null) {
                // Discovery starts only after the new serial number is stored, so the message
                // check in onCreate can compare against it.
                nsdpService.startDiscovery()
            }
        }, { e ->
            emitter.onError(e)
        }, {
            emitter.onComplete()
        })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Sends a broadcast on every start command, repeats included; START_STICKY asks the system
        // to recreate the service after it is killed.
        sendBroadcast(Intent(Constants.serviceStartAction))
        return START_STICKY
    }

    override fun logout(): Observable<Unit> = Observable.create<Unit> { observer ->
        super.logout().subscribeForward(observer) {
            // Clears the asset list and default asset along with the base logout, so the next
            // account does not inherit the old home.
            assetManager.reset()
        }
    }

    // 使用本地保存的token自动登录
    fun autoLogin(): Observable<Unit> = Observable.create<Unit> { emitter ->
        val savedToken = SharePreferenceUtils.getPreferences()?.getString("token", null)
        // The checks run in order: a missing saved token fails with NO_LOGIN_TOKEN, and a present
        // token with no saved password still fails with NO_SET_PASSWORD before any network call is
        // made.
        if (savedToken == null) {
            emitter.onError(ApiException(GHErrorCode.NO_LOGIN_TOKEN))
            return@create
        }
        if (!hasPassword()) {
            emitter.onError(ApiException(GHErrorCode.NO_SET_PASSWORD))
            return@create
        }
        // The saved value may be a serialized token or a bare string; when decoding gives null,
        // the raw string is wrapped in a GHToken so the manager still gets a token.
        val token = JsonUtil.decodeGHToken(savedToken)
        if (token == null) {
            service.manager = CHAccountManager(service, GHLoginResult(GHToken(savedToken), null))
        } else {
            service.manager = CHAccountManager(service, GHLoginResult(token, null))
        }
        // The access token is refreshed first so the session calls and the asset request go out
        // with a valid token; the stream then carries asset arrays, not the refresh result.
        refreshAccessToken().flatMap {
            refreshSessionData()
            getUserAssets(null, true)
        }.subscribe({
            refreshAllData()
            emitter.onNext(Unit)
        }, {
            // with homes but no default one the session stays: the apartment picker lists them and sets one
            if ((it as? ApiException)?.errorCode != GHErrorCode.NO_SET_APARTMENT) manager?.logOut()
            emitter.onError(it)
        }, {
            // Communities are requested only when the asset stream completes, not when it fails.
            getCommunities().subscribeIgnore()
            emitter.onComplete()
        })
    }

    /**
     * Fires independent requests and does not wait for them; failures are ignored or printed, so a
     * login never fails because of them.
     */
    fun refreshSessionData() {
        // 刷新一些其他数据
        fetchUserInfo().subscribeIgnore()
        reportDeviceInfo().subscribeIgnore()
        // The product list is requested only after getRcsToken(1) succeeds, because it follows
        // that call.
        getRcsToken(1).subscribe({
            service.getRcsProductList().subscribeIgnore()
        }, {
            it.printStackTrace()
        })
        getMinIOAuth().subscribeIgnore()
        fetchAppConfig().subscribeIgnore()
    }

    /**
     * Created once for each service instance and kept for that instance's lifetime.
     */
    val sessionId = UUID.randomUUID().toString()

    fun refreshAllData() {
        // Categories are loaded for both the HOME and MINE tab keys, but functions only for HOME.
        CommunityRepositoryDefaults.fetchCommunityCategories(this, TabType.HOME.key).subscribeIgnore()
        CommunityRepositoryDefaults.fetchCommunityCategories(this, TabType.MINE.key).subscribeIgnore()
        fetchCommunityFunctions(TabType.HOME.key).subscribeIgnore()
        getCommunityConfigs().subscribeIgnore()
        loginRtcIfNeeded()
        // The gateway id belongs to the selected home, so it is fetched only when a default asset
        // exists.
        if (assetManager.defaultAsset != null) {
            fetchGatewayId().subscribeIgnore()
        }
    }

    fun loginRtcIfNeeded() {
        // Skips the whole chain once the SDK reports a logged-in user, so repeated refreshAllData
        // calls log in only once.
        if (!RTCSdk.iotAuth().loginUser.isNullOrEmpty()) return
        val loginName = currentUserInfo?.loginName
        // The steps run in a chain (login, then userAuth(true), then subscribeRtcEvents); a failed
        // step is only logged and stops the steps after it.
        RTCSdk.iotAuth().login(loginName, "123456")
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if (result.isSuccessful) {
                    Logger.d("RTCSdk","login successfully")
                    RTCSdk.iotAuth().userAuth(true)
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            if (it.isSuccessful){
                                Logger.d("RTCSdk","userAuth successfully")
                                //订阅RTC消息
                                subscribeRtcEvents()
                            }else{
                                Logger.d("RTCSdk","${it.code}${it.msg}")
                            }
                        }, {
                            Logger.d("RTCSdk",it.message)
                        })
                }else{
                    Logger.d("RTCSdk","${result.code}${result.msg}")
                }
            }, {
                Logger.d("RTCSdk",it.message)
            })
    }

    /**
     * Fails at once when the account or password is null; otherwise the password is MD5-hashed
     * both for the request and for the stored copy.
     */
    fun loginByPassword(accountString: String?, netType: String?, password: String?, agree: Boolean) = Observable.create<GHLoginResult> { observer ->
        if (accountString == null || password == null) {
            observer.onError(ApiException(getString(R.string.a)))
        } else {
            // Keeps the login result outside the chain, because after flatMap the stream carries
            // asset arrays and not the login result.
            var resultObj: GHLoginResult? = null
            Logger.i(TokenStore.logTag, "LoginPw Account(" + accountString + ")")
            WebApi.login(accountString, netType, AppInfoUtils.md5(password)).flatMap {
                Logger.i(TokenStore.logTag, "Login Success!(" + accountString + ")")
                resultObj = it
                // 保存
                SharePreferenceUtils.saveLoginInfo(accountString, it.userInfo, it.tokenInfo, isChangeUser = true, password = AppInfoUtils.md5(password))
                // 设置（保存）登录access token
                manager = CHAccountManager(service, it)
                // 刷新一些其他数据
                refreshSessionData()
                getUserAssets(null, true)
            }.subscribe({
                refreshAllData()
                // Emits the saved login result once for each asset array; if the login or the
                // asset request fails, nothing is emitted and only the error goes through.
                resultObj?.let { observer.onNext(it) }
            }, {
                observer.onError(it)
            }, {
                getCommunities().subscribeIgnore()
                observer.onComplete()
            })
        }
    }

    /**
     * Follows the password-login flow, except that the stored password is whatever the server
     * returns in userInfo.password.
     */
    fun loginBySms(accountString: String?, region: String?, code: String?) = Observable.create<GHLoginResult> { ob ->
        if (accountString == null || code == null) {
            ob.onError(ApiException(getString(com.telnevio.aihomelib.R.string.l3)))
        } else {
            Logger.i(TokenStore.logTag, "LoginSms Account(" + accountString + ")")
            var resultObj: GHLoginResult? = null
            WebApi.loginSms(accountString, region, code).flatMap {
                Logger.i(TokenStore.logTag, "LoginSms Success!(" + accountString + ")")
                resultObj = it
                // 保存
                SharePreferenceUtils.saveLoginInfo(accountString, it.userInfo, it.tokenInfo, isChangeUser = true, password = it.userInfo?.password)
                // 设置（保存）登录access token
                manager = CHAccountManager(service, it)
                // 刷新一些其他数据
                refreshSessionData()
                getUserAssets(null, true)
            }.subscribe({
                refreshAllData()
                resultObj?.let { ob.onNext(it) }
            }, {
                ob.onError(it)
            }, {
                getCommunities().subscribeIgnore()
                ob.onComplete()
            })
        }
    }

    fun loginByWechat(code: String, phone: String): Observable<GHLoginResult> {
        return Observable.create { emitter ->
            Logger.i(TokenStore.logTag, "LoginWX code(***)")
            WebApi.wechatLogin(code).subscribe({ res ->
                if (res == null) {
                    // 错误
                    emitter.onError(ApiException(GHErrorCode.NO_LOGIN_NAME))
                } else if (res.isBind == false) {
                    // 去帮用户绑定
                    emitter.onNext(res)
                    emitter.onComplete()
                } else {
                    // Only a bound account whose server-side password is set gets a full session;
                    // a bound account without one is passed back with no saved login and no
                    // manager.
                    if (!res.userInfo?.password.isNullOrEmpty()) {
                        Logger.i(TokenStore.logTag, "Login Success-1!(" + phone + ")")
                        Logger.i(TokenStore.logTag, "Login Success-2!(" + phone + ")")
                        // 保存
                        SharePreferenceUtils.saveLoginInfo(phone, res.userInfo, res.tokenInfo, isChangeUser = true, password = res.userInfo?.password)
                        // 设置（保存）登录access token
                        manager = CHAccountManager(service, res)
                        // 刷新一些其他数据
                        refreshSessionData()
                        //刷新资产列表
                        getUserAssets(null, true).subscribe({
                            // Here refreshAllData runs for each asset array, but res is emitted
                            // only once assets complete, so an asset error means res is never
                            // emitted.
                            refreshAllData()
                        }, { e ->
                            emitter.onError(e)
                        }, {
                            emitter.onNext(res)
                            getCommunities().subscribeIgnore()
                            emitter.onComplete()
                        })
                    } else {
                        emitter.onNext(res)
                        emitter.onComplete()
                    }
                }
            }, { e ->
                emitter.onError(e)
            })
        }
    }

    /**
     * Chains the bind request, the session setup and the asset load, then getCommunities, then
     * refreshAllData with fetchAppConfig; ob.onNext fires once for each config emission.
     */
    override fun bindPhoneNumber(accountString: String?, mobileArea: String?, smsCode: String?, password: String?, token: String) = Observable.create<GHLoginResult> { ob ->
        if (accountString == null || mobileArea == null || smsCode == null || password == null) {
            ob.onError(ApiException(service.getString(com.telnevio.aihomelib.R.string.l3)))
        } else {
            var resultObj: GHLoginResult? = null
            WebApi.wechatBind(accountString, mobileArea, null, smsCode, AppInfoUtils.md5(password), token).flatMap {
                resultObj = it
                if (accountString == null) {
                    ob.onError(ApiException(""))
                    null
                } else {
                    Logger.i(TokenStore.logTag, "Login bind phone Success!(" + accountString + ")")
                    // 保存
                    SharePreferenceUtils.saveLoginInfo(accountString, it.userInfo, it.tokenInfo, isChangeUser = true, password = AppInfoUtils.md5(password))
                    // 设置（保存）登录access token
                    manager = CHAccountManager(service, it)
                    // 刷新一些其他数据
                    refreshSessionData()
                    getUserAssets(null, true)
                }
            }.flatMap {
                // Communities are loaded inside the chain before refreshAllData, and they are
                // requested again once the whole chain completes.
                getCommunities()
            }.flatMap {
                refreshAllData()
                fetchAppConfig()
            }.subscribe({
                resultObj?.let { ob.onNext(it) }
            }, {
                ob.onError(it)
            }, {
                getCommunities().subscribeIgnore()
                ob.onComplete()
            })
        }
    }

    /** Adds the device with this MAC address to the current home (D15); its MAC is its address and first name. */
    fun addDeviceByMac(mac: String): Observable<Unit> = WebApi.createDevice(name = mac, address = mac).map { }

    /**
     * Returns the face detail from WebApi unchanged.
     */
    fun getUserFaceDetail(): Observable<CHUserFaceDetailInfo> = WebApi.getUserFace().map { it }

    fun loadAppConfig(): Observable<GHAppConfig> = Observable.create {
        // Takes a local copy of the cached config so the null check and the emit use the same
        // value.
        val tempConfig = appConfig // 已缓存则直接返回
        if (tempConfig != null) {
            it.onNext(tempConfig)
            it.onComplete()
        } else {
            // The first fetch stores its result in appConfig through the callback, which is what
            // lets later calls skip the network.
            WebApi.getAppConfig(ClientPlatform.Android).subscribeWithNextCallback(it) {
                appConfig = this
            }
        }

    }

    /**
     * Order matters: device and asset state is cleared and every isDefault flag is reset before
     * the new default is set, so exactly the chosen asset ends up marked.
     */
    fun switchDefaultAsset(asset: CHCommunityUserAsset) {
        service.deviceManager?.clearAll()

        assetManager.clearAll()
        service.assetManager.userAssets.forEach { it.isDefault = false }
        // For example, with [A default, B] and B chosen, A becomes false and B true; an asset not
        // already in the list is added as it is and then set as default.
        var existing = assetManager.userAssets.firstOrNull { it.id == asset.id }
        if (existing == null) {
            assetManager.userAssets.add(asset)
        } else {
            existing.isDefault = true
        }
        assetManager.setDefaultAsset(asset)

        // Clears the old gateway serial number first, so no code matches the old gateway before
        // fetchGatewayId stores the new one.
        SessionGlobals.setCurrentGatewaySn(null)

        fetchGatewayId().subscribeIgnore()

        refreshAllData()
    }

    override fun getYsAccessToken2(platformId: String): Observable<String> {
        return Observable.create<String> {
            // Tokens are stored per apartment, keyed by the current asset's id; with no asset the
            // lookup uses a null id.
            val asset = service.currentAsset
            val aId = asset?.id
            val localTokenInfo = fetchModel(DBYsToken::class.java, DBYsTokenDao.Properties.ApartmentId.eq(aId))
            val localToken = localTokenInfo?.token
            val localExpireTime = localTokenInfo?.expireTime ?: -1L
            val localTokenStartTime = localTokenInfo?.time ?: -1L
            // A cached token is used only if the token, its expiry and its start time are all
            // recorded and the current epoch-millisecond time is before expireTime; for example,
            // expireTime 5000 against a current time of 4999 gives a hit.
            if (localToken != null && localExpireTime != -1L && localTokenStartTime != -1L && Date().time < localExpireTime) {
                //token有效
                it.onNext(localToken)
                it.onComplete()
            } else {
                WebApi.getCustomToken(GHCustomPlatform.YS).subscribe({ token ->
                    val ysToken = token.accessToken
                    // A missing expiry is stored as -1, which fails the check above, so that entry
                    // is fetched again on the next call.
                    val expireTime = token.expireTime ?: -1L
                    val time = Date().time
                    //插入数据库
                    saveToDB(DBYsToken(null, aId, ysToken, expireTime, time, null))
                    // A response without an access token is still saved, but the subscriber gets
                    // no value, only completion.
                    ysToken?.let { t -> it.onNext(t) }
                }, { e ->
                    it.onError(e)
                }, {
                    it.onComplete()
                })
            }
        }
    }

    override fun getUserAssets(type: CHAssetsType?, refresh: Boolean): Observable<Array<CHCommunityUserAsset>> {
        // Several inherited interfaces supply this method, so Kotlin needs an explicit choice;
        // here CommunityApi's version is used.
        return super<CommunityApi>.getUserAssets(type, refresh)
    }

    override val appVersion: String
        get() = when (currentAsset?.type) {
            null -> BuriedConstants.userTypeNone
            CHUserType.Owner -> BuriedConstants.userTypeOwner
            CHUserType.Family -> BuriedConstants.userTypeFamily
            CHUserType.Tenant -> BuriedConstants.userTypeTenant
            else -> ""
        }

    override fun getApartments(): Observable<ValuePair<Array<GHUserApartment>, GHSaasListResult>> {
        // Always emits one pair of an empty array and a new GHSaasListResult, then completes,
        // without any network call.
        return Observable.create { it.onNext(ValuePair(arrayOf(), GHSaasListResult())); it.onComplete() }
    }

    override fun fetchCommunityFunctions(appPage: String): Observable<Array<CHCommunityFunction>> {
        // Delegates to the shared repository defaults and passes this service as the data source.
        return CommunityRepositoryDefaults.fetchCommunityFunctions(this, appPage)
    }

    override fun getCommunityConfigs(communityId: String?, pageIndex: Int?, pageSize: Int?): Observable<Array<CHCommunityConfig>> {
        return CommunityRepositoryDefaults.getCommunityConfigs(this, communityId, pageIndex, pageSize)
    }

    override fun updateDeviceInfo(mobilePhone: String?, smsCode: String?, familyId: String): Observable<Unit> {
        // Picks FaceService's version among the inherited implementations of this method.
        return super<FaceService>.updateDeviceInfo(mobilePhone, smsCode, familyId)
    }

    override fun submitVisitorInfo(name: String?, phone: String?, number: String?, plateNumber: String?, startTime: String?, expireTime: String?): Observable<Unit> {
        // Picks FaceService's version among the inherited implementations of this method.
        return super<FaceService>.submitVisitorInfo(name, phone, number, plateNumber, startTime, expireTime)
    }

    // A password is on record once a login or bind saved one (SharePreferenceUtils.saveLoginInfo).
    private fun hasPassword(): Boolean =
        !SharePreferenceUtils.getPreferences()?.getString("password", null).isNullOrEmpty()
}
