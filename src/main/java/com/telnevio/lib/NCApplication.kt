/*
 * This application points the RTC and analytics SDKs at the backend host and keeps a binding to
 * NCService. startServices gets the shared NCServiceManager and schedules the service start. The
 * service is bound when a broadcast with Constants.serviceStartAction reaches the receiver
 * registered in onCreate. The connection then stores the bound instance and hands it the OSS and
 * MinIO services. shutdownServices stops the service, unbinds it if a binding exists, and clears
 * the started flag.
 */
package com.telnevio.lib

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import com.smart.sdk.rtc.Config
import com.smart.sdk.rtc.RTCSdk
import com.smart.sdk.rtc.icloud.config.SdkConfig
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.constant.Constants as LibConstants
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.communitylib.Constants
import com.telnevio.communitylib.service.NCService
import com.telnevio.communitylib.service.NCServiceManager
import io.braderix.analytics.sdk.NzAnalyticsSDK
import io.braderix.analytics.sdk.model.NzSdkConfiguration
import java.net.URI
import unnamed.AppContext
import unnamed.AppContextHolder

open class NCApplication : BaseApplication() {

    /**
     * Set only by a successful connection and cleared by shutdownServices; it stays null until the
     * bind broadcast has arrived and the service has connected.
     */
    private var serviceInstance: NCService? = null
    fun getService(): NCService? = serviceInstance

    private var serviceManager2: NCServiceManager? = null

    inner class ServiceBindReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if(intent.action == Constants.serviceStartAction) {
                Logger.d(AppContext.APP_NAME, "bind NCServer")
                // Binding with BIND_AUTO_CREATE creates the service if it is not already running;
                // this local intent shadows the broadcast's intent.
                val intent = Intent(this@NCApplication, NCService::class.java)
                bindService(intent, connection, Context.BIND_AUTO_CREATE)
            }
        }
    }
    val bindReceiver = ServiceBindReceiver()

    inner class NCServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // A binder of any other type is ignored, which leaves serviceInstance null.
            if (service is NCService.NCServiceBinder) {
                this@NCApplication.serviceInstance = service.service
                getService()?.setOssService(getOssService())
                getService()?.setMinIOService(getMinIOService())

                this@NCApplication.ghService = service.service
                Logger.d(AppContext.APP_NAME, "onServiceConnected:" + name)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.d(AppContext.APP_NAME, "onNHServiceDisconnected:" + name)
        }
    }

    // 保持服务链接实例
    // 获取服务的链接
    private val connection = NCServiceConnection()

    /**
     * Registered once in onCreate and never unregistered in this class, so later start broadcasts
     * keep triggering a bind.
     */
    private fun registerBindReceiver() {
        val filter = IntentFilter()
        filter.addAction(Constants.serviceStartAction)
        registerReceiver(bindReceiver, filter)
    }

    override fun startServices() {
        // 初始化服务管理器
        if (serviceManager2 == null) {
            // getOrCreate returns the process-wide manager, so this lookup happens only once; each
            // call to startServices schedules another start.
            serviceManager2 = NCServiceManager.getOrCreate(this@NCApplication)
        }
        this@NCApplication.serviceManager2?.scheduleStart()
        Logger.info(AppContext.APP_NAME, "startServices")
    }

    /**
     * Returns null until startServices or shutdownServices has created the manager.
     */
    open fun getServiceManagerStarted(): Boolean? {
        return serviceManager2?.started
    }

    /**
     * A null app id keeps whatever WebApi already holds, but deviceOs is always overwritten.
     */
    open fun registerDevice(_appId: String?, _deviceOs: ClientPlatform) {
        if (_appId != null) {
            WebApi.getOrCreate(this).appId = _appId
        }
        WebApi.getOrCreate(this).deviceOs = _deviceOs
    }

    fun shutdownServices() {
        // 初始化服务管理器
        if (serviceManager2 == null) {
            this@NCApplication.serviceManager2 = NCServiceManager.getOrCreate(this@NCApplication)
        }
        // stopService does not reset started, so the flag is cleared explicitly below.
        this@NCApplication.serviceManager2?.stopService()
        // A bound service would stay alive, so the binding is released as well
        serviceInstance?.let {
            unbindService(connection)
            serviceInstance = null
            ghService = null
        }
        this@NCApplication.serviceManager2?.started = false
        Logger.info(AppContext.APP_NAME, "stopServices")
    }

    override fun onCreate() {
        super.onCreate()
        // The holder is set before the SDKs start, and the receiver is registered last, so a bind
        // can only be triggered after setup is done.
        AppContextHolder.appContext = this
        initSdkHosts()
        registerBindReceiver()
    }

    /**
     * The RTC SDK (its cloud, IoT Explorer API and push websocket) and the analytics collector are
     * reached at the host of the app's backend (Constants.apiBaseUrl), read once here; the analytics
     * write key is the app id registerDevice set. The IoT Explorer app credentials are placeholders.
     */
    private fun initSdkHosts() {
        val base = URI(LibConstants.apiBaseUrl)
        // rawAuthority keeps the host and port and drops any path, so a base URL with a path still
        // yields a bare origin.
        val host = base.scheme + "://" + base.rawAuthority
        // replaceFirst turns an https host into wss and an http host into ws for the push socket.
        RTCSdk.init(Config(this).setRtcEndpoint("$host/").setAppKey("<iot_app_key>").setAppSecret("<iot_app_secret>")
                .setExplorerUrl("$host/api/exploreropen/").setPushUrl(host.replaceFirst("http", "ws") + "/iotstudio_v2_weapp_1"))
        // init sets the environment's fixed base URL, so the backend host is put in after it
        SdkConfig.getInstance().setBaseUrl("$host/")
        // The write key is whatever app id WebApi holds when onCreate runs.
        NzAnalyticsSDK.setup(this, NzSdkConfiguration().withAppId(WebApi.getOrCreate(this).appId).withApiHost(host))
    }

    override fun initWebApi() {
        super.initWebApi()
        // Every launch registers this fixed app id with the Android platform right after the base
        // class sets up WebApi.
        registerDevice("10000101", ClientPlatform.Android)
    }
}
