package com.telnevio.aihomelib

import android.app.Application
import com.telnevio.aihomelib.http.RCSApi
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.http.YSApi
import com.telnevio.aihomelib.service.GHNsdpService
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.thirdService.aliObject.OssService
import com.telnevio.aihomelib.thirdService.minio.MinIOService
import com.telnevio.aihomelib.service.GHServiceManager
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import unnamed.AppContextHolder

/**
 * The library's Application: it holds the application context, builds the HTTP clients and keeps
 * the bound services. A subclass starts its services in startServices; the NSDP service is started
 * here.
 */
open class BaseApplication : Application() {

    /**
     * The bound smart-home service; null until a subclass binds it.
     */
    var ghService: GHService? = null

    /**
     * The NSDP (gateway discovery) service; null until it is created.
     */
    var nsdpService: GHNsdpService? = null

    fun getOssService(): OssService = OssService

    fun getMinIOService(): MinIOService = MinIOService

    /**
     * The push channel's id of this device, sent to the server by reportDeviceInfo; null until the
     * push service has registered the device (an application that links a push SDK sets it).
     */
    open var deviceId: String? = null

    /**
     * The EZVIZ open SDK's app key from the app config; null until initEzOpenSdk has run.
     */
    var ezAppKey: String? = null
        private set

    /**
     * Whether push messages are to be delivered; resumePushService and stopPushService switch it.
     */
    var pushEnabled: Boolean = false
        private set

    /**
     * Called with the app key from the app config (fetchAppConfig). The base keeps the key; an
     * application that links the EZVIZ SDK also initialises the SDK with it.
     */
    open fun initEzOpenSdk(appKey: String?) {
        ezAppKey = appKey
    }

    /**
     * Turns push delivery on (after the device was reported to the server).
     */
    open fun resumePushService() {
        pushEnabled = true
    }

    /**
     * Turns push delivery off (on logout).
     */
    open fun stopPushService() {
        pushEnabled = false
    }

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.appContext = this
        SharePreferenceUtils.setAppContext(this)
        initWebApi()
        startServices()
        // The NSDP (gateway discovery) service registers itself as nsdpService once created.
        GHServiceManager.getInstance(this)?.startNsdpServiceDelayed()
    }

    /**
     * Builds the SaaS, IR-code and EZVIZ clients on this application's context.
     */
    open fun initWebApi() {
        WebApi.getOrCreate(this)
        RCSApi.getOrCreate(this)
        YSApi.getOrCreate(this)
    }

    open fun startServices() {
    }
}
