/*
 * Wraps the app-config, web-version and device/push registration requests as cold RxJava
 * Observables, so nothing is sent until subscription and each subscription sends again. Each
 * public method hands its emitter to a private helper. The helper either ends the stream itself or
 * subscribes a WebApi call whose result flows on to the emitter. Fetching the app config also has
 * side effects: it calls initEzOpenSdk with the config's key, stores the config in
 * service.manager, and saves its JSON under "app_config". Implementers supply service and
 * uploadDeviceInfo, which reportDeviceInfo relies on.
 */
package com.telnevio.aihomelib.service.impl

import android.os.Build
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.gen.bindPushWithParams
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHAppConfig
import com.telnevio.aihomelib.model.GHH5VersionItem
import com.telnevio.aihomelib.model.encodeGHAppConfig
import com.telnevio.aihomelib.model.getAppConfig
import com.telnevio.aihomelib.model.getWebLatestVersion
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import unnamed.ApiException
import unnamed.subscribeForward
import unnamed.subscribeToEmitter
import unnamed.subscribeWithNextCallback

interface AppConfigInterface {

    /**
     * Supplies the application, the manager and string resources; the helpers cast
     * service.application to BaseApplication, so it must be one.
     */
    val service: GHService

    /**
     * Every subscription repeats the request and its side effects: SDK init, the in-memory store
     * and the preference write.
     */
    fun fetchAppConfig(): Observable<GHAppConfig> {
        return Observable.create { emitter: ObservableEmitter<GHAppConfig> ->
            emitAppConfig(emitter = emitter)
        }
    }

    private fun emitAppConfig(emitter: ObservableEmitter<GHAppConfig>) {
        // The block runs with the decoded config as its receiver, which is why this is the config.
        WebApi.getAppConfig(ClientPlatform.Android).subscribeWithNextCallback(emitter = emitter) {
            val appConfig = this
            // Null if any link of the chain is missing; it is passed to initEzOpenSdk unchanged.
            val appKey = appConfig.smartDeviceConfiguration?.yingshi?.appKey

            // 初始化萤石云SDK
            (service.application as BaseApplication).initEzOpenSdk(appKey)
            // 保存app_config至内存中
            service.manager?.setAppConfig(appConfig)
            // 保存app_config至SharePreference
            SharePreferenceHelper.put("app_config", encodeGHAppConfig(JsonUtil, appConfig).toString())

        }
    }

    /**
     * Abstract upload step; emitReportDeviceInfo supplies the brand, platform and OS release of
     * this device.
     */
    fun uploadDeviceInfo(deviceId: String?, brand: String, platform: ClientPlatform, osVersion: String): Observable<Unit>

    fun fetchWebLatestVersion(type: Int?, platform: ClientPlatform?): Observable<GHH5VersionItem> {
        return Observable.create { emitter: ObservableEmitter<GHH5VersionItem> ->
            emitWebLatestVersion(type, platform, emitter)
        }
    }

    private fun emitWebLatestVersion(type: Int?, platform: ClientPlatform?, emitter: ObservableEmitter<GHH5VersionItem>) {
        val observable = WebApi.getWebLatestVersion(type, platform)
        observable.subscribeToEmitter(emitter = emitter)
    }

    fun reportDeviceInfo(): Observable<Unit> {
        return Observable.create { emitter: ObservableEmitter<Unit> ->
            emitReportDeviceInfo(emitter)
        }
    }

    private fun emitReportDeviceInfo(emitter: ObservableEmitter<Unit>) {
        val brand = Build.BRAND
        val osVersion = Build.VERSION.RELEASE
        // 确保deviceId不为空
        (service.application as BaseApplication).run {
            // run is inline, so this return leaves emitReportDeviceInfo. With no deviceId the
            // stream completes without a value, and neither resumePushService nor the upload runs.
            deviceId ?: run {
                emitter.onComplete()
                return
            }
            (service.application as BaseApplication).resumePushService()

            // The empty block adds no side effect; the upload's result is only forwarded to
            // emitter.
            uploadDeviceInfo(deviceId, brand, ClientPlatform.Android, osVersion).subscribeForward(emitter) {}

        }
    }

    fun fetchDeviceInfo(token: String?, alias: String?, platform: ClientPlatform?, pushToken: String?): Observable<Unit> {
        return Observable.create { emitter: ObservableEmitter<Unit> ->
            emitDeviceInfo(token, platform, alias, pushToken, emitter)
        }
    }

    private fun emitDeviceInfo(
        token: String?, platform: ClientPlatform?, alias: String?, pushToken: String?, emitter: ObservableEmitter<Unit>
    ) {
        // Only token (the push device id) and platform are required. The bind body has no field
        // for alias or pushToken; brand and system version are this device's.
        if (token == null || platform == null) {
            // Missing token or platform fails fast with the l3 string, and no request is made.
            emitter.onError(ApiException(service.getString(R.string.l3)))
            return
        }
        // SDK_INT is sent along with brand and release, so the server gets both the OS version
        // name and the API level.
        WebApi.bindPushWithParams(token, Build.BRAND, platform, Build.VERSION.RELEASE, Build.VERSION.SDK_INT).subscribeToEmitter(emitter)
    }
}
