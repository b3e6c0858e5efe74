package com.telnevio.communitylib.service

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
import unnamed.GatewayStore
import unnamed.RefreshSignal
import unnamed.TokenStore
import unnamed.ValuePair
import unnamed.forward
import unnamed.forwardNext
import unnamed.ignore

class NCService : GHService(), CommunityApi, CommunityRepository, FaceService, CommunityDataSource, ApiProvider {

    companion object {
        fun newServiceIntent(): Intent = Intent(Constants.serviceClassName)
    }

    val permissionObservable: PublishSubject<Unit> get() = RefreshSignal.subject

    val binder2 = NCServiceBinder()

    inner class NCServiceBinder : Binder() {
        val service: NCService
            get() = this@NCService
    }

    var userKey: String? = null

    var assetManager = CommunityDataManager(this)

    var appConfig: GHAppConfig? = null

    override val service: NCService get() = this@NCService

    val currentAsset: CHCommunityUserAsset? get() = assetManager.defaultAsset

    override fun onBind(intent: Intent): IBinder {
        return binder2
    }

    override fun onRebind(intent: Intent) {

    }

    override fun onUnbind(intent: Intent): Boolean {
        return true
    }

    fun subscribeRtcEvents() {
        RTCSdk.iotRTC().subscribe()
                .j0(Schedulers.b())
                .S(AndroidSchedulers.a())
                .f0({
                    com.orhanobut.logger.Logger.d("RTCSdk消息", it)
                    com.orhanobut.logger.Logger.b(it)
                }, {
                    com.orhanobut.logger.Logger.d("RTCSdk订阅异常", it?.message)
                })
        //手机作为被叫端使用实例
        RTCSdk.iotRTC().subscribe().j0(Schedulers.b()).S(Schedulers.b()).C {
            it.callStatus == 1
        }.f0({
            com.orhanobut.logger.Logger.d("RTCSdk来电消息")
            EventBus.c().n(MiliEvent(it))
        }, {
            it.printStackTrace()
        })
    }

    override fun onCreate() {
        super.onCreate()
        GHServiceEvents.startSubject.e0 {
            if (DeviceMessageHub.receivedMessages.any { it.model?.sn == GatewayStore.gatewaySn }) {
                // 得到ip
                val ip = WifiUtils.of(this)?.ipAddress
                // 得到端口
                val application = application as BaseApplication
                val nsdpService = application.nsdpService
                val port = nsdpService?.nsdpManager?.localPort ?: 1912
                nsdpLogin(WebApi, ip, port, "123").e0 {
                    WebApi.getInstance().setAuth(it.token)
                    GHServiceEvents.refreshSubject.c(Unit)
                }
            }
        }
    }

    override fun fetchGatewayId(): Observable<String> = Observable.t<String> { emitter ->
        getGatewayId(WebApi).g0({
            val sn = it.sn ?: ""
            emitter.onNext(sn)
            GatewayStore.setGatewaySn(sn)
            val application = service.application as BaseApplication
            val nsdpService = application.nsdpService
            if (nsdpService != null) {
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
        sendBroadcast(Intent(Constants.serviceStartAction))
        return START_STICKY
    }

    override fun logout(): Observable<Unit> = Observable.t<Unit> { observer ->
        super.logout().forward(observer) {
            assetManager.reset()
        }
    }

    // 使用本地保存的token自动登录
    fun autoLogin(): Observable<Unit> = Observable.t<Unit> { emitter ->
        val savedToken = SharePreferenceUtils.preferences?.getString("token", null)
        if (savedToken == null) {
            emitter.onError(ApiException(GHErrorCode.NO_LOGIN_TOKEN))
            return@t
        }
        if (!hasPassword()) {
            emitter.onError(ApiException(GHErrorCode.NO_SET_PASSWORD))
            return@t
        }
        val token = decodeGHToken(JsonUtil, savedToken)
        if (token == null) {
            service.manager = CHAccountManager(service, GHLoginResult(GHToken(savedToken), null))
        } else {
            service.manager = CHAccountManager(service, GHLoginResult(token, null))
        }
        refreshToken().r {
            refreshSessionData()
            getUserAssets(null, true)
        }.g0({
            refreshAllData()
            emitter.onNext(Unit)
        }, {
            manager?.clearLogin()
            emitter.onError(it)
        }, {
            getCommunities().ignore()
            emitter.onComplete()
        })
    }

    fun refreshSessionData() {
        // 刷新一些其他数据
        getUserInfo().ignore()
        refreshAppConfig().ignore()
        getAccountString(1).e0 {
            service.getRcsProductList().ignore()
        }
        getMinIOAuth().ignore()
        fetchAppConfig().ignore()
    }

    val sessionId = UUID.randomUUID().toString()

    fun refreshAllData() {
        getFunctionCategories(TabType.HOME.key).ignore()
        getFunctionCategories(TabType.MINE.key).ignore()
        fetchCommunityFunctions(TabType.HOME.key).ignore()
        fetchCommunityConfigs().ignore()
        loginRtcIfNeeded()
        if (assetManager.defaultAsset != null) {
            fetchGatewayId().ignore()
        }
    }

    fun loginRtcIfNeeded() {
        if (!RTCSdk.iotAuth().loginUser.isNullOrEmpty()) return
        val loginName = getUserInfo2()?.loginName
        RTCSdk.iotAuth().login(loginName, "123456")
            .k(Schedulers.b())
            .i({ result ->
                if (result.isSuccessful) {
                    Logger.d("RTCSdk","login successfully")
                    RTCSdk.iotAuth().userAuth(true)
                        .k(Schedulers.b())
                        .i({
                            if (it.isSuccessful){
                                Logger.d("RTCSdk","userAuth successfully")
                                //订阅RTC消息
                                subscribeRtcEvents()
                            }else{
                                Logger.d("RTCSdk","${result.code}${result.msg}")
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

    fun loginByPassword(accountString: String?, netType: String?, password: String?, agree: Boolean) = Observable.t<GHLoginResult> { observer ->
        if (accountString == null || password == null) {
            observer.onError(ApiException(getString(R.string.a)))
        } else {
            var resultObj: GHLoginResult? = null
            Logger.i(TokenStore.logTag, "LoginPw Account(" + accountString + ")")
            login(WebApi, accountString, netType, AppInfoUtils.md5(password)).r {
                Logger.i(TokenStore.logTag, "Login Success!(" + accountString + ")")
                resultObj = it
                // 保存
                SharePreferenceUtils.saveLoginInfo(accountString, it.userInfo, it.tokenInfo, isAgreePrivacy = true, pswd = password)
                // 设置（保存）登录access token
                manager = CHAccountManager(service, it)
                // 刷新一些其他数据
                refreshSessionData()
                getUserAssets(null, true)
            }.g0({
                refreshAllData()
                observer.onNext(resultObj)
            }, {
                observer.onError(it)
            }, {
                getCommunities().ignore()
                observer.onComplete()
            })
        }
    }

    fun loginBySms(accountString: String?, region: String?, code: String?) = Observable.t<GHLoginResult> { ob ->
        if (accountString == null || code == null) {
            ob.onError(ApiException(getString(com.telnevio.aihomelib.R.string.l3)))
        } else {
            Logger.i(TokenStore.logTag, "LoginSms Account(" + accountString + ")")
            var resultObj: GHLoginResult? = null
            loginSms(WebApi, accountString, region, code).r {
                Logger.i(TokenStore.logTag, "LoginSms Success!(" + accountString + ")")
                resultObj = it
                // 保存
                SharePreferenceUtils.saveLoginInfo(accountString, it.userInfo, it.tokenInfo, isAgreePrivacy = true, pswd = it.userInfo?.password)
                // 设置（保存）登录access token
                manager = CHAccountManager(service, it)
                // 刷新一些其他数据
                refreshSessionData()
                getUserAssets(null, true)
            }.g0({
                refreshAllData()
                ob.onNext(resultObj)
            }, {
                ob.onError(it)
            }, {
                getCommunities().ignore()
                ob.onComplete()
            })
        }
    }

    fun loginByWechat(code: String, phone: String): Observable<GHLoginResult> {
        return Observable.t { emitter ->
            Logger.i(TokenStore.logTag, "LoginWX code(***)")
            wechatLogin(WebApi, code).f0({ res ->
                if (res == null) {
                    // 错误
                    emitter.onError(ApiException(GHErrorCode.NO_LOGIN_NAME))
                } else if (res.isBind == false) {
                    // 去帮用户绑定
                    emitter.onNext(res)
                    emitter.onComplete()
                } else {
                    if (!res.userInfo?.password.isNullOrEmpty()) {
                        Logger.i(TokenStore.logTag, "Login Success-1!(" + phone + ")")
                        Logger.i(TokenStore.logTag, "Login Success-2!(" + phone + ")")
                        // 保存
                        SharePreferenceUtils.saveLoginInfo(phone, res.userInfo, res.tokenInfo, isAgreePrivacy = true, pswd = null)
                        // 设置（保存）登录access token
                        manager = CHAccountManager(service, res)
                        // 刷新一些其他数据
                        refreshSessionData()
                        //刷新资产列表
                        getUserAssets(null, true).g0({
                            refreshAllData()
                        }, { e ->
                            emitter.onError(e)
                        }, {
                            emitter.onNext(res)
                            getCommunities().ignore()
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

    override fun bindPhoneNumber(accountString: String?, openId: String?, smsCode: String?, password: String?, token: String) = Observable.t<GHLoginResult> { ob ->
        if (accountString == null || openId == null || smsCode == null || password == null) {
            ob.onError(ApiException(service.getString(com.telnevio.aihomelib.R.string.l3)))
        } else {
            var resultObj: GHLoginResult? = null
            wechatBind(WebApi, accountString, openId, null, smsCode, AppInfoUtils.md5(password), token).r {
                resultObj = it
                if (accountString == null) {
                    ob.onError(ApiException(""))
                    null
                } else {
                    Logger.i(TokenStore.logTag, "Login bind phone Success!(" + accountString + ")")
                    // 保存
                    SharePreferenceUtils.saveLoginInfo(accountString, it.userInfo, it.tokenInfo, isAgreePrivacy = true, pswd = null)
                    // 设置（保存）登录access token
                    manager = CHAccountManager(service, it)
                    // 刷新一些其他数据
                    refreshSessionData()
                    getUserAssets(null, true)
                }
            }.r {
                getCommunities()
            }.r {
                refreshAllData()
                fetchAppConfig()
            }.g0({
                ob.onNext(resultObj)
            }, {
                ob.onError(it)
            }, {
                getCommunities().ignore()
                ob.onComplete()
            })
        }
    }

    fun loadAppConfig(): Observable<GHAppConfig> = Observable.t {
        val tempConfig = appConfig // 已缓存则直接返回
        if (tempConfig != null) {
            it.onNext(tempConfig)
            it.onComplete()
        } else {
            getAppConfig(WebApi, ClientPlatform.Android).forwardNext(it) {
                appConfig = it
            }
        }

    }

    fun switchDefaultAsset(asset: CHCommunityUserAsset) {
        service.getDeviceManager()?.clearAll()

        assetManager.clearAll()
        service.assetManager.userAssets?.forEach { it.setDefault(false) }
        var temp = assetManager.userAssets?.firstOrNull { temp -> temp.id == asset.id }
        if (temp == null) {
            assetManager.userAssets?.add(asset)
        } else {
            temp.setDefault(true)
        }
        assetManager.defaultAsset = asset

        GatewayStore.setGatewaySn(null)

        fetchGatewayId().ignore()

        refreshAllData()
    }

    override fun getYsAccessToken2(platformId: String): Observable<String> {
        return Observable.t<String> {
            val asset = service.currentAsset
            val aId = asset?.id
            val localTokenInfo = fetchModel(DBYsToken::class.java, DBYsTokenDao.Properties.ApartmentId.eq(aId))
            val localToken = localTokenInfo?.token
            val localExpireTime = localTokenInfo?.expireTime ?: -1L
            val localTokenStartTime = localTokenInfo?.time ?: -1L
            if (localToken != null && localExpireTime != -1L && localTokenStartTime != -1L && Date().time < localExpireTime) {
                //token有效
                it.onNext(localToken)
                it.onComplete()
            } else {
                getCustomToken(WebApi, GHCustomPlatform.YS).g0({ token ->
                    val ysToken = token.accessToken
                    val expireTime = token.expireTime ?: -1L
                    val time = Date().time
                    //插入数据库
                    saveToDB(DBYsToken(null, aId, ysToken, expireTime, time, null))
                    it.onNext(ysToken)
                }, { e ->
                    it.onError(e)
                }, {
                    it.onComplete()
                })
            }
        }
    }

    override fun getUserAssets(type: CHAssetsType?, refresh: Boolean): Observable<Array<CHCommunityUserAsset>> {
        return super<CommunityRepository>.getUserAssets(type, refresh)
    }

    override fun getAppVersion(): String {
        return when (currentAsset?.type) {
            null -> BuriedConstants.userTypeNone
            CHUserType.Owner -> BuriedConstants.userTypeOwner
            CHUserType.Family -> BuriedConstants.userTypeFamily
            CHUserType.Tenant -> BuriedConstants.userTypeTenant
            else -> ""
        }
    }

    override fun getApartments(): Observable<ValuePair<Array<GHUserApartment>, GHSaasListResult>> {
        return Observable.t { it.onNext(ValuePair(arrayOf(), GHSaasListResult())); it.onComplete() }
    }

    override fun fetchCommunityFunctions(typeId: String?): Observable<Array<CHCommunityFunction>> {
        return super<FaceService>.fetchCommunityFunctions(typeId)
    }

    override fun fetchCommunityConfigs(phoneId: String?, status: Int?, type: Int?): Observable<Array<CHCommunityConfig>> {
        return super<FaceService>.fetchCommunityConfigs(phoneId, status, type)
    }

    override fun updateDeviceInfo(userId: String, visitorId: String, description: String): Observable<Unit> {
        return super<ApiProvider>.updateDeviceInfo(userId, visitorId, description)
    }

    override fun submitVisitorInfo(visitorId: String, startTime: String, date: String, description: String, visitTime: String, reminder: String): Observable<Unit> {
        return super<ApiProvider>.submitVisitorInfo(visitorId, startTime, date, description, visitTime, reminder)
    }
}
