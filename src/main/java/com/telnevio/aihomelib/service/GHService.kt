package com.telnevio.aihomelib.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.manager.AppSessionManager
import com.telnevio.aihomelib.manager.GHDeviceManager
import com.telnevio.aihomelib.manager.getDeviceInfoMap
import com.telnevio.aihomelib.model.GHIrTemplatesDetail
import com.telnevio.aihomelib.model.GHLocation
import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.GHVersionInfo
import com.telnevio.aihomelib.model.encodeGHIrTemplatesDetail
import com.telnevio.aihomelib.model.getLatestVersion
import com.telnevio.aihomelib.model.refreshToken
import com.telnevio.aihomelib.service.impl.AccountInterface
import com.telnevio.aihomelib.service.impl.ApartmentInterface
import com.telnevio.aihomelib.service.impl.AppConfigInterface
import com.telnevio.aihomelib.service.impl.DeviceInterface
import com.telnevio.aihomelib.service.impl.GatewayInterface
import com.telnevio.aihomelib.service.impl.LinkageService
import com.telnevio.aihomelib.service.impl.MessageInterface
import com.telnevio.aihomelib.service.impl.MinIOInterface
import com.telnevio.aihomelib.service.impl.SceneInterface
import com.telnevio.aihomelib.service.impl.YsService
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.thirdService.aliObject.OssService
import com.telnevio.aihomelib.thirdService.minio.AWSS3Service
import com.telnevio.aihomelib.thirdService.minio.MinIOService
import com.telnevio.aihomelib.utils.JsonUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import unnamed.AnalyticsTarget
import unnamed.Disposable
import unnamed.Emitter
import unnamed.PushNotifications
import unnamed.ResultObserver
import unnamed.TextCallback
import unnamed.TokenStore
import unnamed.UuidHelper
import unnamed.subscribeIgnore
import unnamed.subscribeWithNextCallback

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Bound clients reach this instance through LocalBinder, so callers share one session manager
 * rather than creating their own.
 */
class GHService : Service(), AccountInterface, SceneInterface, DeviceInterface, ApartmentInterface, AppConfigInterface, LinkageService,
    YsService, GatewayInterface, MinIOInterface, MessageInterface, AnalyticsTarget, PushNotifications {

    var manager: AppSessionManager? = null
    val s3Service: AWSS3Service = AWSS3Service
    private val binder = LocalBinder()

    init {
        manager?.dataSyncHelper
    }

    inner class LocalBinder : Binder() {
        val service: GHService
            get() = this@GHService
    }

    override fun getService(): GHService {
        return this
    }

    override fun onBind(intent: Intent): IBinder {
        return this.binder
    }

    override fun onRebind(intent: Intent) {
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, possibly with a
     * null intent. The start broadcast is sent on every start command, not only the first.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Logger.info(GHServiceEvents.serviceName, "StartCommand")
        sendBroadcast(Intent(Constants.instance.serviceStartAction))
        return Service.START_STICKY
    }

    /**
     * Returning true makes the system call onRebind, not onBind, when clients bind again after all
     * had unbound.
     */
    override fun onUnbind(intent: Intent): Boolean {
        return true
    }

    val currentUserInfo: GHUserInfo?
        get() = manager?.userInfo

    val deviceManager: GHDeviceManager?
        get() = manager?.deviceManager

    val recvMsgSubject: PublishSubject<String>
        get() = GHServiceEvents.messageSubject

    val uuid: String
        get() = UuidHelper.getUuid()

    val deviceInfoMap: HashMap<String, String>
        get() = getDeviceInfoMap()

    /**
     * Null until a gateway message has been received.
     */
    val gatewayLocation: String?
        get() = GHServiceEvents.recvMsg?.location

    val gatewaySn: String?
        get() = GHServiceEvents.recvMsg?.model?.sn

    fun checkLatestVersion(platform: ClientPlatform?, version: String?): Observable<GHVersionInfo> {
        // Each subscription sends its own request. Without a manager, the version is still emitted
        // but not recorded.
        return Observable.create<GHVersionInfo> { emitter -> fetchLatestVersion(platform, version, this, emitter) }
    }

    fun refreshAccessToken(): Observable<GHToken> {
        return Observable.create<GHToken> { emitter -> refreshTokenAsync(this, emitter) }
    }

    fun fetchLocation(longitude: String? = null, latitude: String? = null): Observable<GHLocation> {
        return Observable.create(LocationFetcher(longitude, latitude))
    }

    // Stores the display names of the template's IR keys, keyed by device address + keyId
    fun saveIrKeyNames(address: String, temp: JSONObject) {
        // A missing "keys" array is caught below and stores nothing.
        try {
            val keys = temp.getJSONArray("keys")
            if (keys.length() == 0) {
                return
            }
            for (i in 0 until keys.length()) {
                val obj = keys.getJSONObject(i)
                val keyId = obj.getString("keyId")
                if (obj.has("keyName")) {
                    // Overwrites keyName with displayName, so both branches below store
                    // displayName. Keys without keyName are not stored. A missing displayName
                    // throws, which ends the loop, so later keys are skipped.
                    obj.put("keyName", obj.getString("displayName"))
                    if (keyId.contains("Custom")) {
                        getDeviceInfoMap()[address + keyId] = obj.getString("keyName")
                    } else {
                        getDeviceInfoMap()[address + keyId] = obj.getString("displayName")
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // Keeps only the properties that have an accessMode different from the given one
    fun filterProperties(jsonStr: String, accessMode: Int): String {
        // Malformed JSON or a missing "properties" array throws to the caller, unlike
        // saveIrKeyNames.
        val obj = JSONObject(jsonStr)
        val properties = obj.getJSONArray("properties")
        val array = JSONArray()
        for (i in 0 until properties.length()) {
            val item = properties.getJSONObject(i)
            // Items without accessMode are dropped as well.
            if (item.has("accessMode") && item.getInt("accessMode") != accessMode) {
                array.put(item)
            }
        }
        obj.put("properties", array)
        return obj.toString()
    }

    fun switchApartment(apartment: GHUserApartment) {
        // The cache is cleared before the apartment changes, so no data from the old apartment
        // stays visible under the new one. The token refresh result is ignored.
        manager?.clearCache()
        getService().manager?.updateApartment(apartment)
        subscribeIgnore(TokenStore.refresh(this))
    }

    fun download(url: String, outDirectory: String, fileName: String?, replaceExisting: Boolean): Observable<Float> {
        return WebApi.instance.download(url, outDirectory, fileName, replaceExisting)
    }

    fun sendDeviceCommand(address: String?, key: String?, value: String?, extra: String?, callback: TextCallback?) {
        var typeCode: String? = getDeviceTypeCode(address)
        val device = getService().getPhysicalDevice(address)
        val template = device?.template
        // Throws if there is no manager or device manager.
        val currentDeviceManager = deviceManager!!
        // IR devices need their template keys loaded before the command is sent
        if (!currentDeviceManager.isTemplateCached(template) &&
            (typeCode == "136" || typeCode == "116" || typeCode == "20" || typeCode == "19")
        ) {
            // With no template or templateId, nothing is sent and the callback is never called.
            if (template != null) {
                val templateId = template.templateId
                if (templateId != null) {
                    // The template is fetched on the io scheduler, and key names are saved on the
                    // main thread before the command is sent. On a fetch error the command is
                    // dropped and the callback never fires.
                    getService().getIrTemplatesDetail(templateId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ResultObserver<GHIrTemplatesDetail> {
                            override fun onNext(ghIrTemplatesDetail: GHIrTemplatesDetail) {
                                try {
                                    getService().saveIrKeyNames(address!!, JsonUtil.encodeGHIrTemplatesDetail(ghIrTemplatesDetail))
                                    this@GHService.deviceManager?.sendCommand(address, key, value, extra, typeCode, callback)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onSubscribe(d: Disposable) {
                            }

                            override fun onComplete() {
                            }
                        })
                }
            }
        } else {
            if (typeCode == null) {
                // A device with an unknown type is sent as "11000". The IR branch always has a
                // non-null type, because its type matched one of the listed codes.
                typeCode = "11000"
            }
            deviceManager?.sendCommand(address, key, value, extra, typeCode, callback)
        }
    }

    fun setMinIOService(service: MinIOService?) {
    }

    fun setOssService(service: OssService?) {
    }

    companion object {

        val serviceIntent: Intent
            get() {
                val constants = Constants.instance
                // Intent(String) sets the action, so this names the service by action string
                // rather than by component.
                val intent = Intent(constants.ghServiceClassName)
                return intent
            }

        private fun fetchLatestVersion(platform: ClientPlatform?, version: String?, service: GHService, emitter: Emitter<GHVersionInfo>) {

            val latestVersion = WebApi.getLatestVersion(platform, version)
            subscribeWithNextCallback(latestVersion, emitter) { it ->

                service.manager?.onVersionInfo(it)
            }

        }

        private fun refreshTokenAsync(service: GHService, emitter: Emitter<GHToken>) {

            val observable2 = WebApi.refreshToken()
            subscribeWithNextCallback(observable2, emitter) { it ->
                service.manager?.updateToken(it)

            }

        }
    }
}
