/*
 * Holds an in-memory cache of one apartment's zones, devices, scenes, linkages, IR queries,
 * physical devices and IR templates, which the refresh methods fill and the getters read. Most
 * refresh methods replace a list wholesale and drop entries whose zoneEnable is No. Unless the
 * data came from the database, they also write the list as JSON into the current apartment's
 * DBApartment row. Zones should be refreshed before devices and scenes, because zone buckets and
 * scene zone names are found by zone id. Device, zone and scene refreshes push counts to
 * observers, and clearAll pushes -1 to all three.
 */
package com.telnevio.aihomelib.manager

import android.content.Context
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.db.fetchModel
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.db.toGHPhysicalDeviceProperties
import com.telnevio.aihomelib.db.toGHScene
import com.telnevio.aihomelib.db.entry.DBApartment
import com.telnevio.aihomelib.db.entry.DBGHPhysicalDevice
import com.telnevio.aihomelib.db.entry.DBGHScene
import com.telnevio.aihomelib.db.entry.DBPhysicalDeviceProperties
import com.telnevio.aihomelib.db.model.DBGHSceneDao
import com.telnevio.aihomelib.db.model.DBPhysicalDevicePropertiesDao
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.GHGetIrDeviceQ
import com.telnevio.aihomelib.model.GHIrTemplatesDetail
import com.telnevio.aihomelib.model.GHLinkage
import com.telnevio.aihomelib.model.GHPhysicalDevice
import com.telnevio.aihomelib.model.GHProperty
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.aihomelib.model.GHTemplateItem
import com.telnevio.aihomelib.model.encodeGHDevice
import com.telnevio.aihomelib.model.encodeGHDeviceZone
import com.telnevio.aihomelib.model.encodeGHLinkage
import com.telnevio.aihomelib.model.encodeGHPhysicalDevice
import com.telnevio.aihomelib.model.encodeGHScene
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.service.impl.connectionStateSubject
import com.telnevio.aihomelib.service.impl.refreshSignal
import com.telnevio.aihomelib.service.impl.signalSubject
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import unnamed.ApartmentChangedEvent
import unnamed.AppContextHolder
import unnamed.AppSubjects
import unnamed.TextCallback
import unnamed.subscribeIgnore

/**
 * ctx is cast to GHService whenever a refresh persists data, so those calls throw
 * ClassCastException unless the manager was built with a GHService.
 */
class GHDeviceManager(private val ctx: Context) {

    private val zones = CopyOnWriteArrayList<GHDeviceZone>()
    private val deviceList = CopyOnWriteArrayList<GHDevice>()
    /**
     * Keys are the zone objects themselves, so a lookup needs the same zone instance or an equal
     * one; getDevicesByZone searches the entries by zone id instead.
     */
    private val zoneDevices = ConcurrentHashMap<GHDeviceZone, ArrayList<GHDevice>>()
    // 常用设备列表
    private val oftenDevices = CopyOnWriteArrayList<GHDevice>()
    private val scenes = CopyOnWriteArrayList<GHScene>()
    // 常用场景列表
    private val oftenScenes = CopyOnWriteArrayList<GHScene>()
    val irDeviceQueries = CopyOnWriteArrayList<GHGetIrDeviceQ>()
    val physicalDevices = CopyOnWriteArrayList<GHPhysicalDevice>()
    /**
     * Replaced by refreshPhysicalDevices; putPhysicalDevice adds single entries here without
     * touching the physicalDevices list or the database.
     */
    private val physicalDevicesByAddress = ConcurrentHashMap<String, GHPhysicalDevice>()

    private val linkages = CopyOnWriteArrayList<GHLinkage>()
    // IR template details already loaded, by templateId
    private val irTemplates = ConcurrentHashMap<String, GHIrTemplatesDetail>()
    /**
     * Within this class only clearAll writes this; saving to the database uses the service
     * manager's current apartment id instead.
     */
    var apartmentId: String? = null

    init {
        // The subscription is made once per instance and runs onDeviceModified on every
        // refreshSignal emission.
        refreshSignal.subscribe { onDeviceModified(it) }
    }

    // (Unit) -> Unit
    private fun onDeviceModified(unit: Unit) {
        Logger.info("Device", "DeviceModify ! Clear Memory!!")
        zones.clear()
        deviceList.clear()
        zoneDevices.clear()
        oftenDevices.clear()

        // With no ghService on the application, the device caches stay cleared and nothing is
        // fetched again.
        val service = (AppContextHolder.appContext as BaseApplication).ghService ?: return
        // Each flatMap starts only after the previous request emits, so zones load first, then all
        // devices, then the often devices; the sticky event is posted only on completion and is
        // skipped if any step fails.
        service.deviceZonesList
            .flatMap {
                service.fetchDevices(
                    null,
                    GHBoolEnum.No
                )
            }
            .flatMap {
                service.fetchDevices(
                    null,
                    GHBoolEnum.Yes
                )
            }
            .subscribe({
            }, { e ->
                Logger.e("Device", e.message)
            }, {
                EventBus.getDefault().postSticky(ApartmentChangedEvent(false))
            })

        // Physical devices are requested separately from the chain above, and this subscription
        // ignores the result.
        service.physicalDevices.subscribeIgnore()
    }

    /**
     * Devices whose zoneId matches no known zone stay in deviceList but land in no bucket; for
     * example, a device with zoneId "7" is left out when no zone has id "7".
     */
    fun rebuildZoneDeviceMap() {
        zoneDevices.clear()
        for (device in deviceList) {
            val zone = zones.find { it.id == device.zoneId } ?: continue
            if (zoneDevices.containsKey(zone)) {
                zoneDevices[zone]?.add(device)
            } else {
                zoneDevices[zone] = arrayListOf(device)
            }
        }
    }

    /**
     * A null often counts as not Yes. Yes with a null zoneId replaces oftenDevices, and Yes with a
     * zone id changes nothing in memory. Otherwise a zone id replaces only that zone's bucket, and
     * only if the zone is known. A null zoneId replaces deviceList and rebuilds every bucket.
     */
    fun refreshDeviceList(zoneId: String?, enables: Array<GHDevice>?, often: GHBoolEnum?, loadFromDB: Boolean) {
        val listOfEnable = enables?.filter { it.zoneEnable != GHBoolEnum.No }?.toTypedArray() ?: arrayOf()
        // Both monitors are always taken in the same order, deviceList then zoneDevices.
        synchronized(deviceList) {
            synchronized(zoneDevices) {
                if (often == GHBoolEnum.Yes) {
                    if (zoneId == null) {
                        oftenDevices.clear()
                        oftenDevices.addAll(listOfEnable)
                    }
                } else {
                    if (zoneId != null) {
                        val zone = zones.find { it.id == zoneId }
                        if (zone != null) {
                            zoneDevices[zone] = ArrayList(listOfEnable.asList())
                        }
                    } else {
                        deviceList.clear()
                        addDevices(listOfEnable)
                        rebuildZoneDeviceMap()
                    }
                }
            }
        }

        // save to db
        if (!loadFromDB) {
            val apartment = (ctx as GHService).manager?.currentApartment
            val apartmentId = (ctx as GHService).manager?.currentApartment?.id
            // Only whole-apartment lists are saved: per-zone refreshes, and apartments without a
            // gatewaySn, skip the database.
            if (apartmentId != null && zoneId == null && apartment?.gatewaySn != null) {
                val dbApartment = DBApartment(apartmentId, null)
                if (often == GHBoolEnum.Yes) {
                    dbApartment.mDeviceOftenList = JsonUtil.toJsonArray(listOfEnable) {
                        JsonUtil.encodeGHDevice(it)
                    }.toString()
                } else {
                    dbApartment.mDeviceList = JsonUtil.toJsonArray(listOfEnable) {
                        JsonUtil.encodeGHDevice(it)
                    }.toString()
                }
                dbApartment.saveToDB()
            }
        }
        // The count comes from the full deviceList even when only the often list or one zone
        // changed.
        val onlineCount = deviceList.filter { it.zoneEnable != GHBoolEnum.No }.size
        connectionStateSubject.onNext(onlineCount)
    }

    fun setIrDeviceQueries(list: Array<GHGetIrDeviceQ>) {
        irDeviceQueries.clear()
        irDeviceQueries.addAll(list)
    }

    /**
     * Linkages are not filtered by zoneEnable; a null list clears the cache and saves an empty
     * JSON array.
     */
    fun refreshLinkage(list: Array<GHLinkage>?, loadFromDB: Boolean) {
        val originalList = list ?: arrayOf()
        linkages.clear()
        linkages.addAll(originalList)
        if (!loadFromDB) {
            (ctx as GHService).manager?.currentApartment?.id?.also { id ->
                val dbApartment = DBApartment(id, null)
                dbApartment.mLinkageList = JsonUtil.toJsonArray(originalList) { JsonUtil.encodeGHLinkage(it) }.toString()
                dbApartment.saveToDB()
            }
        }
    }

    /**
     * The server's list replaces the cached one and is indexed by address; each device is also
     * written to the database (one row per address).
     */
    fun refreshPhysicalDevices(physicalDevices: Array<GHPhysicalDevice>) {
        // Devices without an address stay in physicalDevices but are neither indexed nor saved.
        this.physicalDevices.clear()
        this.physicalDevices.addAll(physicalDevices)
        physicalDevicesByAddress.clear()
        for (device in physicalDevices) {
            val address = device.address ?: continue
            physicalDevicesByAddress[address] = device
            DBGHPhysicalDevice(address, JsonUtil.encodeGHPhysicalDevice(device).toString()).saveToDB()
        }
    }

    /**
     * Runs in a background coroutine. It fetches the given addresses, collects their distinct
     * non-null productIds, and requests products only for ids that have no
     * DBPhysicalDeviceProperties row. For example, ids [A, B, A] become [A, B]; if A is already
     * stored, getProducts receives only [B].
     */
    fun refreshProductsID(address: Array<String>) {
        if (address.isEmpty()) {
            return
        }
        // GlobalScope ties the request to no lifecycle, so it runs on after the caller is gone.
        GlobalScope.launch {
            val arrAddress = ArrayList<String>()
            arrAddress.addAll(address)
            val service = (AppContextHolder.appContext as BaseApplication).ghService ?: return@launch
            service.getPhysicalDevices(arrAddress).subscribe(
                { response ->
                    val arrProductId = response.physicalDevices?.mapNotNull { it.productId }?.distinct()

                    val productIds = arrProductId?.filter { DBPhysicalDeviceProperties::class.java.fetchModel(DBPhysicalDevicePropertiesDao.Properties.ProductId.eq(it)) == null }//去重之后不存在数据库的

                    if (!productIds.isNullOrEmpty()) {
                        service.getProducts(productIds.toTypedArray()).subscribeIgnore()
                    }
                }, { e ->
                    Logger.e("Device", e.message)
                },
                {
                }
            )
        }
    }

    fun refreshSceneList(sceneList: Array<GHScene>?, often: GHBoolEnum?, loadFromDB: Boolean) {
        // Filter disabled scenes and set zone names
        val enabledScenes = sceneList?.filter { it.zoneEnable != GHBoolEnum.No }?.toTypedArray() ?: arrayOf()
        // The passed scene objects are changed in place, and only those with no zoneName are
        // filled; a zone id with no loaded zone leaves the name null.
        enabledScenes.forEach { scene ->
            if (scene.zoneName == null) {
                scene.zoneName = zones.find { it.id == scene.zoneId }?.name
            }
        }
        // A null often updates the full scene list, as No does.
        if (often == GHBoolEnum.Yes) {
            oftenScenes.clear()
            oftenScenes.addAll(enabledScenes)
        } else {
            scenes.clear()
            scenes.addAll(enabledScenes)
        }
        if (!loadFromDB) {
            (ctx as GHService).manager?.currentApartment?.id?.also {
                val dbApartment = DBApartment(it, null)
                if (often == GHBoolEnum.Yes) {
                    dbApartment.mSceneOftenList =
                        JsonUtil.toJsonArray(enabledScenes) { scene -> JsonUtil.encodeGHScene(scene) }.toString()
                } else {
                    dbApartment.mSceneList =
                        JsonUtil.toJsonArray(enabledScenes) { scene -> JsonUtil.encodeGHScene(scene) }.toString()
                }
                dbApartment.saveToDB()
            }
        }
        // The count always comes from the full scene list, even when only the often list was
        // refreshed.
        val enabledCount = scenes.filter { it.zoneEnable != GHBoolEnum.No }.size
        AppSubjects.countSubject.onNext(enabledCount)
    }

    /**
     * Renames the cached zone object in place; the change is not saved to the database and emits
     * no signal.
     */
    fun setZoneName(zoneId: String, name: String) {
        val zone = zones.find { zoneId == it.id }
        zone?.name = name
    }

    fun refreshZone(array: Array<GHDeviceZone>?, loadFromDB: Boolean) {
        // A null array leaves the zones unchanged and emits nothing; zoneDevices is not rebuilt
        // here.
        array ?: return
        zones.clear()
        zones.addAll(array)
        signalSubject.onNext(zones.size)

        if (!loadFromDB) {
            (ctx as GHService).manager?.currentApartment?.id?.also {
                val dbApartment = DBApartment(it, null)
                dbApartment.mZoneList = JsonUtil.toJsonArray(array) { zone -> JsonUtil.encodeGHDeviceZone(zone) }.toString()
                dbApartment.saveToDB()
            }
        }
    }

    /**
     * Save scene to database cache.
     */
    fun saveScene(sceneId: String, scene: GHScene?) {
        // sceneId must parse as a Long or toLong throws NumberFormatException; the database row is
        // keyed by that number.
        val dbScene = DBGHScene(sceneId.toLong(), JsonUtil.encodeGHScene(scene).toString())
        dbScene.saveToDB()
    }

    fun putPhysicalDevice(address: String, info: GHPhysicalDevice) {
        physicalDevicesByAddress[address] = info
    }

    private fun addDevices(devices: Array<GHDevice>) {
        deviceList.addAll(devices)
    }

    /**
     * -1 differs from any real count, which is never negative, so observers can tell a cleared
     * state from an empty apartment.
     */
    fun clearAll() {
        zones.clear()
        deviceList.clear()
        zoneDevices.clear()
        oftenDevices.clear()
        oftenScenes.clear()
        scenes.clear()
        linkages.clear()
        irDeviceQueries.clear()
        physicalDevicesByAddress.clear()
        irTemplates.clear()
        apartmentId = null
        AppSubjects.countSubject.onNext(-1)
        connectionStateSubject.onNext(-1)
        signalSubject.onNext(-1)
    }

    fun getZones(): Array<GHDeviceZone> {
        return zones.toTypedArray()
    }

    /**
     * Find device by address.
     */
    /** The device id of the air detector the user picked for the home page's air card. */
    var defaultAirDetector: String? = null

    /**
     * A null address matches the first device whose address is also null.
     */
    fun findDeviceByAddress(address: String?): GHDevice? {
        return deviceList.find { it.address == address }
    }

    /**
     * A null zoneId returns every device; a zone id with no bucket returns null rather than an
     * empty array.
     */
    fun getDevicesByZone(zoneId: String?): Array<GHDevice>? {
        if (zoneId == null) return deviceList.toTypedArray()
        return zoneDevices.entries.firstOrNull { it.key.id == zoneId }?.value?.toTypedArray()
    }

    fun findDeviceById(deviceId: String?): GHDevice? = deviceList.find { it.id == deviceId }

    fun getProductIdByAddress(address: String?): String? =
        address?.let { physicalDevicesByAddress[it]?.productId }

    fun getPhysicalDeviceByAddress(address: String?): GHPhysicalDevice? {
        if (address == null) return null
        return physicalDevicesByAddress[address]
    }

    /**
     * Get the cached properties of a product.
     */
    fun fetchProperties(productId: String?): Array<GHProperty>? =
        DBPhysicalDeviceProperties::class.java.fetchModel(DBPhysicalDevicePropertiesDao.Properties.ProductId.eq(productId))
            ?.toGHPhysicalDeviceProperties()

    /**
     * Find cached scene by ID.
     */
    fun findSceneById(sceneId: Long): GHScene? =
        DBGHScene::class.java.fetchModel(DBGHSceneDao.Properties.Id.eq(sceneId))?.toGHScene()

    /**
     * Get linkage list.
     */
    fun getLinkages(): Array<GHLinkage> = linkages.toTypedArray()

    /**
     * Get often devices.
     */
    fun getOftenDevices(): Array<GHDevice> = oftenDevices.toTypedArray()

    /**
     * Get often scenes.
     */
    fun getOftenScenes(): Array<GHScene> = oftenScenes.toTypedArray()

    /**
     * Get the scene list without null entries.
     */
    fun getEnabledScenes(): Array<GHScene> = scenes.filterNotNull().toTypedArray()

    /**
     * Build a readable description of a property value from the product's properties
     * and pass it to the callback.
     */
    fun buildDescription(
        infoKey: String?,
        identifier: String?,
        arrowSymbol: String?,
        value: String?,
        productId: String?,
        callback: TextCallback?
    ) {
        // The key joins infoKey and value, so "k" and "3" give "k3" and a null part becomes
        // "null"; info is used only by the IR branch below.
        val info = deviceInfoMap["$infoKey$value"]
        var description = ""
        // Every matching property and option overwrites description, so the last match wins; with
        // no match, the callback still gets the initial empty description.
        fetchProperties(productId)?.forEach { p ->
            if (p.identifier.equals(identifier)) {
                // With options, the text is property desc, then arrow, then the option's desc; for
                // example "Mode", "→" and an option "1" described as "Cool" give "Mode→Cool".
                val options = p.type?.options
                if (options != null) {
                    options.forEach { option ->
                        if (option.value == value) description = "${p.desc?.defaultMessage}$arrowSymbol${option.desc?.defaultMessage}"
                    }
                } else if (p.type?.editMode == 2) {
                    // A null default message becomes the text "null" through toString.
                    description = p.desc?.defaultMessage.toString()
                } else {
                    // IR identifiers show the looked-up info after a fixed "->", while all others
                    // show the raw value after arrowSymbol.
                    when (identifier) {
                        "IrStudy", "IrSendCode", "IrSetCode" ->
                            description = "${p.desc?.defaultMessage}->$info"
                        else ->
                            description = "${p.desc?.defaultMessage}${arrowSymbol}$value"
                    }
                }
            }
        }
        callback?.onResult(description)
    }

    /**
     * Keeps a loaded IR template, so its keys need not be fetched again.
     */
    fun cacheTemplate(detail: GHIrTemplatesDetail) {
        // Templates without an id are not cached; a later detail with the same id replaces the
        // earlier one.
        detail.templateId?.let { irTemplates[it] = detail }
    }

    /**
     * Whether the template's details were loaded (cacheTemplate) since the last clearAll.
     */
    fun isTemplateCached(item: GHTemplateItem?): Boolean {
        val id = item?.templateId ?: return false
        return irTemplates.containsKey(id)
    }

    fun isCustomTemplate(item: GHTemplateItem?): Boolean {
        if (item == null) return false
        // A template counts as custom when it has no id but at least one key, or when its id is
        // exactly "Custom"; a null id with no keys gives false.
        return (item.templateId == null && !item.keys.isNullOrEmpty()) || item.templateId == "Custom"
    }
}
