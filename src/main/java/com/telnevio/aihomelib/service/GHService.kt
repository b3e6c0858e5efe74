package com.telnevio.aihomelib.service

import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.model.GHLoadedDeviceType
import com.telnevio.aihomelib.service.impl.reloadSignal
import com.telnevio.aihomelib.service.impl.deviceNameMap
import com.telnevio.aihomelib.service.impl.deviceOnlineMap
import com.telnevio.aihomelib.service.impl.deviceStatusMap
import com.telnevio.aihomelib.model.GHDeviceStatus
import com.telnevio.aihomelib.service.impl.fetchRealPropertiesForProperties
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ
import com.telnevio.aihomelib.model.GHDeviceProperty
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.gen.bindPushWithParams
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.db.entry.DBPhysicalDeviceProperties
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.http.RCSApi
import com.telnevio.aihomelib.manager.AppSessionManager
import com.telnevio.aihomelib.manager.GHDeviceManager
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHCheckBindedDeviceQ
import com.telnevio.aihomelib.model.GHCreateDeviceQ
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.GHDeviceType
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.GHGetDeviceStatusQ
import com.telnevio.aihomelib.model.GHGetPhysicalDevicesQ
import com.telnevio.aihomelib.model.GHIrTemplatesDetail
import com.telnevio.aihomelib.model.GHLocation
import com.telnevio.aihomelib.model.GHMessage
import com.telnevio.aihomelib.model.GHOrderZonesQ
import com.telnevio.aihomelib.model.GHPhysicalDevice
import com.telnevio.aihomelib.model.GHProductResult
import com.telnevio.aihomelib.model.GHProperty
import com.telnevio.aihomelib.model.GHProtocol
import com.telnevio.aihomelib.model.GHRCSListResult
import com.telnevio.aihomelib.model.GHRcsProduct
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.aihomelib.model.GHTemplateItem
import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.GHUserInfo
import com.telnevio.aihomelib.model.GHVersionInfo
import com.telnevio.aihomelib.model.checkBindedDevice
import com.telnevio.aihomelib.model.createDevice
import com.telnevio.aihomelib.model.createZone
import com.telnevio.aihomelib.model.deleteZone
import com.telnevio.aihomelib.model.orderZones
import com.telnevio.aihomelib.model.encodeGHIrTemplatesDetail
import com.telnevio.aihomelib.model.encodeGHProperty
import com.telnevio.aihomelib.model.getDeviceList
import com.telnevio.aihomelib.model.getDeviceStatus
import com.telnevio.aihomelib.model.getIrTemplatesDetail
import com.telnevio.aihomelib.model.getLatestVersion
import com.telnevio.aihomelib.model.getPhysicalDevices
import com.telnevio.aihomelib.model.getProducts
import com.telnevio.aihomelib.model.getRcsProductTypeList
import com.telnevio.aihomelib.model.getZoneList
import com.telnevio.aihomelib.model.refreshToken
import com.telnevio.aihomelib.service.impl.AccountInterface
import com.telnevio.aihomelib.service.impl.ApartmentInterface
import com.telnevio.aihomelib.service.impl.AppConfigInterface
import com.telnevio.aihomelib.service.impl.GatewayInterface
import com.telnevio.aihomelib.service.impl.LinkageService
import com.telnevio.aihomelib.service.impl.MessageInterface
import com.telnevio.aihomelib.service.impl.MinIOInterface
import com.telnevio.aihomelib.service.impl.SceneInterface
import com.telnevio.aihomelib.service.impl.YsService
import com.telnevio.aihomelib.service.impl.refreshSignal
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.thirdService.aliObject.OssService
import com.telnevio.aihomelib.thirdService.minio.AWSS3Service
import com.telnevio.aihomelib.thirdService.minio.MinIOService
import com.telnevio.aihomelib.utils.JsonUtil

import io.braderix.analytics.sdk.NzAnalyticsSDK
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import unnamed.AnalyticsTarget
import unnamed.ApiException
import unnamed.AppInfoUtils
import unnamed.PushNotifications
import unnamed.SessionGlobals
import unnamed.TextCallback
import unnamed.TokenStore
import unnamed.ValuePair
import unnamed.subscribeIgnore
import unnamed.subscribeWithNextCallback

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Bound clients reach this instance through LocalBinder, so callers share one session manager
 * rather than creating their own.
 */
open class GHService : Service(), AccountInterface, SceneInterface, ApartmentInterface, AppConfigInterface, LinkageService,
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

    override val service: GHService
        get() = this

    override val mService: GHService
        get() = service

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
        sendBroadcast(Intent(Constants.serviceStartAction))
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

    /**
     * The log lines for the user that the HTTP clients publish (session expired, no permission...).
     */
    val recvMsgSubject: PublishSubject<String>
        get() = GHServiceEvents.logSubject

    /**
     * The serial number of the current apartment's gateway; null while it has none.
     */
    val uuid: String?
        get() = SessionGlobals.getCurrentGatewaySn()

    val deviceInfoMap: HashMap<String, String>
        get() = com.telnevio.aihomelib.manager.deviceInfoMap

    /**
     * Null until a gateway message has been received.
     */
    val gatewayLocation: String?
        get() = GHServiceEvents.findCurrentMessage()?.location

    val gatewaySn: String?
        get() = GHServiceEvents.findCurrentMessage()?.model?.sn

    /** The live values of the given device properties, asked through the current gateway's serial. */
    fun getRealPropertyValues(properties: List<GHDeviceProperty>?): Observable<GHGetDeviceRealPropertiesValQ> =
        WebApi.fetchRealPropertiesForProperties(properties?.toTypedArray(), null, gatewaySn ?: "")

    /** The shared per-address caches the device lists read and write: status, switch state, shown value. */
    fun getDeviceStatuses(): MutableMap<String, GHDeviceStatus> = deviceStatusMap

    fun getDeviceKeyStates(): MutableMap<String, Boolean> = deviceOnlineMap

    fun getDeviceNames(): MutableMap<String, String> = deviceNameMap

    /** Fires when the device list changed (a device or zone added, changed or deleted). */
    fun getDeviceChangeSubject(): Observable<Unit> = refreshSignal

    /** Fires when the devices' states are to be read again. */
    fun getDeviceStatusSubject(): Observable<Unit> = reloadSignal

    /** A device this account may control: the server lists only those in the account's device list. */
    fun hasDevicePermission(deviceId: String?): Boolean = deviceManager?.findDeviceById(deviceId) != null

    /**
     * The app's version name, attached to analytics events.
     */
    override val appVersion: String
        get() = AppInfoUtils.getVersionName(this)

    /**
     * Runs before the user's identities go to the analytics SDK: the events queued so far are sent
     * first, so they stay with the identity they were recorded under.
     */
    override fun prepareTracking() {
        NzAnalyticsSDK.getInstance().flush()
    }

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
                        deviceInfoMap[address + keyId] = obj.getString("keyName")
                    } else {
                        deviceInfoMap[address + keyId] = obj.getString("displayName")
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
        manager?.resetDeviceState()
        service.manager?.switchApartment(apartment)
        TokenStore.refresh(this).subscribeIgnore()
    }

    override fun selectApartment(apartment: GHUserApartment) {
        manager?.switchApartment(apartment)
    }

    /**
     * The user's apartments: the cached list first, then the server's when it differs
     * (observeApartments).
     */
    open fun getApartments(): Observable<ValuePair<Array<GHUserApartment>, GHSaasListResult>> = observeApartments()

    fun download(url: String, outDirectory: String, fileName: String?, replaceExisting: Boolean): Observable<Float> {
        return WebApi.requireInstance().downloadWithProgress(url, outDirectory, fileName, replaceExisting)
    }

    /**
     * Binds this device to push delivery (POST /push/bind).
     */
    override fun uploadDeviceInfo(deviceId: String?, brand: String, platform: ClientPlatform, osVersion: String): Observable<Unit> =
        WebApi.bindPushWithParams(deviceId, brand, platform, osVersion, android.os.Build.VERSION.SDK_INT)

    override fun getMessages(page: Int, size: Int, type: Int?): Observable<List<GHMessage>> = fetchMessagePage(page, size, type)

    /**
     * The zones of the current apartment; the device manager's zones are replaced with them.
     */
    val deviceZonesList: Observable<Array<GHDeviceZone>>
        get() = WebApi.getZoneList().map { page ->
            val zones = (page.first as Array<GHDeviceZone>?) ?: arrayOf()
            deviceManager?.refreshZone(zones, false)
            zones
        }

    /**
     * Adds a zone to the current apartment; the zones are reloaded afterwards.
     */
    fun addZone(name: String?, floor: String? = null): Observable<GHDeviceZone> =
        WebApi.createZone(name, floor).map { zone ->
            refreshSignal.onNext(Unit)
            zone
        }

    /**
     * Deletes a zone; its devices and scenes stay without a zone. The zones are reloaded
     * afterwards.
     */
    fun deleteZone(zoneId: String): Observable<Unit> =
        WebApi.deleteZone(zoneId).doOnComplete { refreshSignal.onNext(Unit) }

    /**
     * Saves the order of the zones, first to last.
     */
    fun orderZones(zoneIds: Array<String>?): Observable<GHOrderZonesQ> = WebApi.orderZones(zoneIds)

    /**
     * The devices of a zone (all zones when zoneId is null); often Yes gives the often-used ones.
     * The device manager's lists are refreshed with them.
     */
    fun fetchDevices(zoneId: String?, often: GHBoolEnum?): Observable<Array<GHDevice>> {
        val attention = if (often == GHBoolEnum.Yes) GHBoolEnum.Yes else null
        return WebApi.getDeviceList(zoneId, isAttention = attention).map { page ->
            val devices = (page.first as Array<GHDevice>?) ?: arrayOf()
            deviceManager?.refreshDeviceList(zoneId, devices, often, false)
            devices
        }
    }

    /**
     * All gateways and sub-devices of the apartment; they replace the device manager's list, and
     * the products of new ones are loaded.
     */
    val physicalDevices: Observable<GHGetPhysicalDevicesQ>
        get() = WebApi.getPhysicalDevices().map { q ->
            val devices = q.physicalDevices ?: arrayOf()
            deviceManager?.refreshPhysicalDevices(devices)
            deviceManager?.refreshProductsID(devices.mapNotNull { it.address }.toTypedArray())
            q
        }

    /**
     * The physical devices at the given addresses; each is kept in the device manager by address.
     */
    fun getPhysicalDevices(addresses: ArrayList<String>?): Observable<GHGetPhysicalDevicesQ> =
        WebApi.getPhysicalDevices(addresses?.toTypedArray()).map { q ->
            q.physicalDevices?.forEach { d -> d.address?.let { deviceManager?.putPhysicalDevice(it, d) } }
            q
        }

    fun getPhysicalDevice(address: String?): GHPhysicalDevice? = deviceManager?.getPhysicalDeviceByAddress(address)

    /**
     * The product id of the device at address; null when its physical device is not loaded.
     */
    fun getDeviceTypeCode(address: String?): String? = deviceManager?.getProductIdByAddress(address)

    /**
     * The catalogue entries of the products; each product's properties are stored for
     * GHDeviceManager.fetchProperties.
     */
    /** The catalogue's device type for a category code: the product of that id, with its properties. */
    fun getLoadedDeviceType2(categorySubCode: String): Observable<GHLoadedDeviceType> =
        getProducts(arrayOf(categorySubCode)).map { result ->
            val product = result.products?.firstOrNull() ?: throw ApiException(GHErrorCode.RequiredFail)
            GHLoadedDeviceType(product.productId, product.name, properties = product.properties)
        }

    fun getProducts(productIds: Array<String>): Observable<GHProductResult> =
        WebApi.getProducts(productIds).map { result ->
            result.products?.forEach { product ->
                val id = product.productId ?: return@forEach
                val properties = product.properties ?: arrayOf()
                DBPhysicalDeviceProperties(id, JsonUtil.toJsonArray(properties) { JsonUtil.encodeGHProperty(it) }.toString()).saveToDB()
            }
            result
        }

    /**
     * The IR-code cloud's device types.
     */
    fun getRcsProductList(): Observable<ValuePair<Array<GHRcsProduct>, GHRCSListResult>> = RCSApi.getRcsProductTypeList()

    /**
     * The keys of an IR template; the device manager keeps the details (isTemplateCached).
     */
    fun getIrTemplatesDetail(templateId: String): Observable<GHIrTemplatesDetail> =
        RCSApi.getIrTemplatesDetail(templateId).map { detail ->
            deviceManager?.cacheTemplate(detail)
            detail
        }

    /**
     * Adds a device to the current apartment; the device list is reloaded afterwards.
     */
    fun createDevice(
        productId: String?, name: String?, address: String?, type: GHDeviceType?, zoneId: String?,
        template: GHTemplateItem?, protocol: GHProtocol?, validateCode: String? = null
    ): Observable<GHCreateDeviceQ> =
        WebApi.createDevice(productId, name, address, type, zoneId, template, protocol, validateCode).map { q ->
            refreshSignal.onNext(Unit)
            q
        }

    /**
     * Binds the gateway with serial sn (found by NSDP) to the current apartment: it is added as a
     * device with the product id its discovery reply gave, and the apartment keeps sn as its
     * gateway.
     */
    fun bindDevice(sn: String): Observable<Unit> =
        WebApi.createDevice(GHServiceEvents.findMessageBySn(sn)?.model?.productId, address = sn).map {
            manager?.saveApartmentSn(sn, manager?.currentApartment?.id)
            refreshSignal.onNext(Unit)
        }

    /**
     * The properties of a device's product: productId, or the product of the physical device at
     * address when productId is null. Stored properties are used when there are some, otherwise
     * the product is fetched (and its properties stored).
     */
    fun getDeviceProperties(address: String?, productId: String?): Observable<Array<GHProperty>> {
        val id = productId ?: getDeviceTypeCode(address)
            ?: return Observable.error(ApiException(getString(R.string.l3)))
        deviceManager?.fetchProperties(id)?.let { return Observable.just(it) }
        return getProducts(arrayOf(id)).map { result ->
            result.products?.firstOrNull { it.productId == id }?.properties ?: arrayOf()
        }
    }

    /**
     * Whether the device at address is bound to a home already.
     */
    fun checkBindedDevice(productId: String?, address: String?, protocol: Int?): Observable<GHCheckBindedDeviceQ> =
        WebApi.checkBindedDevice(productId, address, protocol)

    /**
     * The online status of the devices at the addresses.
     */
    fun getDeviceStatus(addresses: Array<String>?, protocol: GHProtocol? = null): Observable<GHGetDeviceStatusQ> =
        WebApi.getDeviceStatus(addresses, protocol)

    /**
     * Builds the readable description of setting key to value on the device at address (for IR
     * devices, once their template's key names are loaded) and passes it to callback; extra is
     * the symbol between name and value. Nothing is sent to the device.
     */
    fun sendDeviceCommand(address: String?, key: String?, value: String?, extra: String?, callback: TextCallback?) {
        var typeCode: String? = getDeviceTypeCode(address)
        val device = service.getPhysicalDevice(address)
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
                    // main thread before the command is sent. On a fetch error the description is
                    // built without the template's key names.
                    service.getIrTemplatesDetail(templateId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<GHIrTemplatesDetail> {
                            override fun onNext(ghIrTemplatesDetail: GHIrTemplatesDetail) {
                                try {
                                    service.saveIrKeyNames(address!!, JsonUtil.encodeGHIrTemplatesDetail(ghIrTemplatesDetail))
                                    this@GHService.deviceManager?.buildDescription(address, key, extra, value, typeCode, callback)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            override fun onError(e: Throwable) {
                                e.printStackTrace()
                                this@GHService.deviceManager?.buildDescription(address, key, extra, value, typeCode, callback)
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
            deviceManager?.buildDescription(address, key, extra, value, typeCode, callback)
        }
    }

    fun setMinIOService(service: MinIOService?) {
    }

    fun setOssService(service: OssService?) {
    }

    companion object {

        val serviceIntent: Intent
            get() {
                // Intent(String) sets the action, so this names the service by action string
                // rather than by component.
                val intent = Intent(Constants.ghServiceClassName)
                return intent
            }

        private fun fetchLatestVersion(platform: ClientPlatform?, version: String?, service: GHService, emitter: ObservableEmitter<GHVersionInfo>) {

            val latestVersion = WebApi.getLatestVersion(platform, version)
            latestVersion.subscribeWithNextCallback(emitter) {

                service.manager?.onVersionInfo(this)
            }

        }

        private fun refreshTokenAsync(service: GHService, emitter: ObservableEmitter<GHToken>) {

            WebApi.refreshToken().subscribeWithNextCallback(emitter) {
                service.manager?.updateToken(this)

            }

        }
    }
}
