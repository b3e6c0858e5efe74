/*
 * Drives the home screen: a tabbed pager of device zones, a horizontal scene strip and an
 * air-quality card. loadZones fetches the zones, puts an "all" entry at index 0 and builds or
 * rebuilds ZonePagerAdapter. Only when that load completes does it call updateWeatherCard and
 * loadScenes. loadScenes gathers scene addresses into sceneAddresses, which refreshSceneStates
 * turns into trigger-state queries for the scene adapter. zoneFragments caches one page per tab,
 * indexed like zoneList and by selectedTab; on tab change, hide or pause every page timer is
 * paused and at most the selected page's timer is resumed.
 */
package com.telnevio.community.ui.smarthome

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.tabs.TabLayout
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.PropertyIdentifier
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.GHDeviceStatus
import com.telnevio.aihomelib.model.GHDeviceType
import com.telnevio.aihomelib.model.GHDeviceZone
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ
import com.telnevio.aihomelib.model.GHScene
import com.telnevio.aihomelib.model.GHSceneProtocol
import com.telnevio.community.event.DataChangeEvent
import com.telnevio.community.ui.base.BaseFragment
import com.telnevio.community.ui.smarthome.adapter.SceneAdapter
import com.telnevio.community.ui.widget.BaseTabText
import com.telnevio.community.util.ScreenUtil
import com.telnevio.communitylib.service.NCService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ratingFromFloat
import unnamed.ratingFromInt
import unnamed.AppContextHolder
import unnamed.ApartmentChangedEvent
import io.reactivex.Observer as DataObserver
import unnamed.IntentKey
import io.reactivex.disposables.Disposable as SubscriptionHandle

/**
 * 首页
 *
 */
class HomeFragment : BaseFragment() {

    /**
     * Pages come from the outer zoneFragments cache, so that array must be non-null and at least
     * as long as zones before any getItem call. Because getItemPosition always answers
     * POSITION_NONE, notifyDataSetChanged makes the pager drop every page and ask getItem again.
     */
    inner class ZonePagerAdapter(fm: FragmentManager?, private var zones: List<GHDeviceZone>?) : FragmentStatePagerAdapter(fm!!) {

        /**
         * Only swaps the list and does not notify the pager. loadZones resizes zoneFragments first
         * and then calls notifyDataSetChanged itself.
         */
        fun setZones(zones: List<GHDeviceZone>?) {
            this.zones = zones
        }

        /**
         * Returns the cached page when its slot is filled. Otherwise it builds a PageZoneFragment
         * that carries the zone id, stores it in the same slot and returns it, so each position is
         * created once until the cache is reset.
         */
        override fun getItem(position: Int): Fragment {
            // 🔍 检查 fragment 是否存在且有效
            if (position >= 0 && position < zoneFragments!!.size && zoneFragments!![position] != null) {
                return zoneFragments!![position]!!
            }

            // 创建新的 PageZoneFragment
            val arguments = Bundle().apply {
                // The id is read from the zone at this position. zones must be non-null here, or
                // the !! throws.
                putString(IntentKey.ID.key, zones!![position].id)
            }

        val fragment = PageZoneFragment().apply {
            this.arguments = arguments
        }

            // 缓存新创建的 fragment，注册到 zoneFragments 数组中
            zoneFragments!![position] = fragment

            return fragment
        }

        /**
         * Throws if zones is null. loadZones always passes a list that holds at least the "all"
         * entry.
         */
        override fun getCount(): Int {
            return zones!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return zones!![position].name
        }

        /**
         * Forces every page to be rebuilt after a change to the zone list, not only pages whose
         * position moved.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    /**
     * Null until the first zone load. loadZones replaces it with a fresh all-null array sized to
     * zoneList each time it rebuilds the pager.
     */
    private var zoneFragments: Array<PageZoneFragment?>? = null
    /**
     * The same list instance is handed to SceneAdapter, and loadScenes clears and refills it in
     * place.
     */
    private var scenes: ArrayList<GHScene>? = null
    private var pagerAdapter: ZonePagerAdapter? = null
    /**
     * Index 0 is always the locally added "all" zone; fetched zones follow it.
     */
    private var zoneList: ArrayList<GHDeviceZone>? = null
    private var sceneAdapter: SceneAdapter? = null

    // 记录当前选中的Tab索引
    private var selectedTab: Int = 0

    // 记录页面是否被隐藏
    private var hidden: Boolean = false

    /**
     * Distinct KNX/Lon scene addresses. loadScenes rebuilds it, and refreshSceneStates reads it
     * both there and from onIdentifierFetch.
     */
    private val sceneAddresses = ArrayList<String>()

    /**
     * Can run before loadScenes has filled sceneAddresses. In that case refreshSceneStates returns
     * at once because the list is empty.
     */
    override fun onIdentifierFetch() {
        this.updateWeatherCard()
        this.refreshSceneStates(this.sceneAddresses)
    }

    /**
     * The whole body runs only while sceneAdapter is null, so the list, the click handler and the
     * empty view are set up once per fragment instance.
     */
    private fun initSceneAdapter() {
        if (sceneAdapter == null) {
            scenes = ArrayList()
            sceneAdapter = SceneAdapter(scenes)
            // Tapping a scene triggers it. Completion shows a success toast and an error shows the
            // throwable's message; emitted values are ignored.
            sceneAdapter!!.setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as GHScene? ?: return@setOnItemClickListener
                item.controlScene().compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    DataObserver<Unit> {
                    override fun onSubscribe(d: SubscriptionHandle) {

                    }

                    override fun onNext(unit: Unit) {

                    }

                    override fun onError(e: Throwable) {
                        showToast(e.message)
                    }

                    override fun onComplete() {
                        showToast(R.string.change_scene_successfully)
                    }
                })
            }
            recycle_scene.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            recycle_scene.adapter = sceneAdapter
            val view = LayoutInflater.from(context).inflate(R.layout.layout_home_empty_scene, null)
            // Usable width is the screen width minus one general_fourteen margin on each side.
            val width = ScreenUtil.getScreenWidth(activity) - AppContextHolder.appContext!!.resources.getDimensionPixelSize(R.dimen.general_fourteen) * 2
            // Integer arithmetic that truncates. For example, a width of 1000 px gives 1000*5*76 =
            // 380000, and 380000/1696 = 224 px.
            val height = width * 5 * 76 / 1696
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            sceneAdapter!!.setEmptyView(view)
        }
    }

    private fun loadScenes() {
        // onNext replaces the scene list and rebuilds the address set, errors are ignored, and
        // onComplete queries scene states. After an error no state refresh happens.
        ncService.getSceneListObservable(GHBoolEnum.No, false).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            this.scenes?.clear()
            this.scenes?.addAll(it.toList())

            this.sceneAdapter!!.setList(this.scenes)
            // 获取智能联动接口
            this.sceneAddresses.clear()
            this.scenes!!.forEach {
                // Only KNX or Lon scenes with metadata add an address. Null addresses are skipped,
                // and duplicates are dropped by a linear contains check.
                if ((it.protocol_ == GHSceneProtocol.KNX || it.protocol_ == GHSceneProtocol.Lon) && it.metadata != null) {
                    if (it.metadata!!.address != null && !this.sceneAddresses.contains(it.metadata!!.address)) {
                        this.sceneAddresses.add(it.metadata!!.address!!)
                    }
                }
            }
                                       },
            {},
                                       {
                                           // Runs after the last onNext, so it sees the complete
                                           // address list.
                                           this.refreshSceneStates(this.sceneAddresses)
                                       })
    }

    /**
     * Zones are reloaded only when the event reports a real change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeApartmentEvent(event: ApartmentChangedEvent) {
        if (event.isChanged) loadZones()
    }

    /**
     * The event is sticky, so it also arrives if it was posted before registration. Removing it
     * keeps it from being delivered again. The reload is then deferred 1000 ms on the main-thread
     * Handler.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onDataChangeEvent(event: DataChangeEvent?) {
        EventBus.getDefault().removeStickyEvent(event)
        Handler().postDelayed({
            loadZones()
        }, 1000)
    }

    /**
     * The hidden flag is stored so that onPause and onResume leave timers alone while the fragment
     * is hidden. Showing the fragment resumes only the selected zone's timer; hiding it pauses all
     * of them.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        this.setTimerPaused(hidden)

        if (!zoneFragments.isNullOrEmpty()) {
            if (!hidden) {
                // 页面显示时，重置 PageZoneFragment 的 timer 暂停状态
                zoneFragments!![selectedTab]?.setTimerPaused(false)
            } else {
                pauseAllZones()
            }
        }
    }

    /**
     * When hidden, onHiddenChanged has already paused everything, so only a visible fragment needs
     * pausing here.
     */
    override fun onPause() {
        super.onPause()
        if (!hidden) {
            setTimerPaused(true)
            pauseAllZones()
        }
    }

    /**
     * Resumes the fragment's own timer and the selected page's timer, but only when the fragment
     * is not hidden.
     */
    override fun onResume() {
        super.onResume()

        if (!hidden) {
            setTimerPaused(false)

            if (!zoneFragments.isNullOrEmpty()) {
                // show current page
                // 页面显示时，重置 PageZoneFragment 的 timer 暂停状态
                zoneFragments!![selectedTab]?.setTimerPaused(false)
            }
        }
    }

    /**
     * Wires two service streams for the view's lifecycle, sets up the tab listener and then starts
     * the first loads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (ncService as NCService).permissionObservable.compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
            object : DataObserver<Unit> {
                override fun onSubscribe(d: SubscriptionHandle) {

                }

                override fun onNext(unit: Unit) {
                    // Every permission emission posts a DataChangeEvent. onDataChangeEvent picks
                    // it up and reloads the zones one second later.
                    EventBus.getDefault().post(DataChangeEvent())
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }

            }
        )

        // Any change to the scenes re-fetches the scene list and, after that, the scene states.
        ncService.sceneModifyObservable.compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe {
            loadScenes()
        }

        zoneList = ArrayList()

        // On selection, selectedTab is updated, every page timer is paused and only the newly
        // selected page's timer is restarted.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTab = tab.position
                pauseAllZones()
                zoneFragments?.get(selectedTab)?.setTimerPaused(false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // 初始化 sceneAdapter
        initSceneAdapter()

        // 加载分区
        loadZones()
    }

    /**
     * Shows the card only for an asset that maps to a known air-sensor device. It first asks for
     * the device's status, then for four live readings, and fills the card from them; every other
     * path hides it.
     */
    private fun updateWeatherCard() {
        if (ncService.assetManager.getCommunity() == null) {
            group_weather.visibility = View.INVISIBLE
            group_weather.updatePreLayout(layout_weather)
            return
        }

        // Assumes a current asset exists whenever a community is set. The !! throws otherwise.
        val asset = ncService.currentAsset!!

        val device = ncService.deviceManager?.findDeviceById(asset.id)
        if(device == null ||
                !(device.getType() == GHDeviceType.AirSensor ||
                        device.getType() == GHDeviceType.AirSensorZ514 ||
                        device.getType() == GHDeviceType.AirSensorZ514_01 ||
                        device.getType() == GHDeviceType.AirSensorZ514_02 ||
                        device.getType() == GHDeviceType.AirSensorZ514_B ||
                        device.getType() == GHDeviceType.AirSensorZ514_03 ||
                        device.getType() == GHDeviceType.AirSensorZ514_04)) {
            group_weather.visibility = View.INVISIBLE
            group_weather.updatePreLayout(layout_weather)
            return
        }

        val addressList = ArrayList<String>()
        addressList.add(device.address!!)
        // The flatMap body runs on the main thread because of the observeOn before it, which lets
        // it touch views directly.
        ncService.getDeviceStatus(addressList.toTypedArray()).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap {
            val list = ArrayList<GHDeviceProperty>()
            if (it.deviceStatus != null) {
                for (statusPkg in it.deviceStatus!!) {
                    // Each Online status entry adds a set of four queries: temperature, humidity,
                    // PM2.5 and HCHO.
                    if (statusPkg.status == GHDeviceStatus.Online) {
                        list.add(GHDeviceProperty(device.getAddress(), PropertyIdentifier.Temperature.toString(), null))
                        list.add(GHDeviceProperty(device.getAddress(), PropertyIdentifier.Humidity.toString(), null))
                        list.add(GHDeviceProperty(device.getAddress(), PropertyIdentifier.PM25.toString(), null))
                        list.add(GHDeviceProperty(device.getAddress(), PropertyIdentifier.HCHO.toString(), null))
                    }
                }
            }

            // With no online status the card is hidden, but the empty query is still sent. Its
            // result then goes through onNext or onError.
            if (list.isEmpty() && isAdded) {
                group_weather.visibility = View.INVISIBLE
                group_weather.updatePreLayout(layout_weather)
            }

            return@flatMap ncService.getRealPropertyValues(list)
        }.compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : DataObserver<GHGetDeviceRealPropertiesValQ> {
            override fun onSubscribe(d: SubscriptionHandle) {

            }

            // A non-empty result shows the card and writes each reading. The isAdded checks keep a
            // late result from touching a detached view.
            override fun onNext(propertiesVal: GHGetDeviceRealPropertiesValQ) {
                if (!isAdded) return
                if (propertiesVal.deviceProperty != null && propertiesVal.deviceProperty!!.isNotEmpty()) {
                    group_weather.visibility = View.VISIBLE
                    group_weather.updatePreLayout(layout_weather)

                    for (deviceProperty in propertiesVal.deviceProperty!!) {
                        try {
                            // Null values are skipped, so a missing reading leaves the old text on
                            // screen.
                            if (deviceProperty.value == null) {
                                continue
                            }
                            // An identifier that names no PropertyIdentifier makes valueOf throw.
                            // The catch below logs it and moves on to the next property, as it
                            // does for a value that toFloat cannot parse.
                            when (PropertyIdentifier.valueOf(
                                deviceProperty.identifier!!)) {
                                PropertyIdentifier.Temperature -> {
                                    // One decimal in the device locale. For example, "23.46"
                                    // becomes "23.5", or "23,5" in a comma-decimal locale.
                                    text_temperature_value.text = String.format(Locale.getDefault(), "%.1f", deviceProperty.value!!.toFloat())
                                }
                                PropertyIdentifier.Humidity -> {
                                    text_humidity_value.text = String.format(Locale.getDefault(), "%.1f", deviceProperty.value!!.toFloat())
                                }
                                PropertyIdentifier.PM25 -> {
                                    text_pm25_quality.setText(ratingFromInt(deviceProperty.value!!))
                                }
                                PropertyIdentifier.HCHO -> {
                                    text_ch2o_quality.setText(ratingFromFloat(deviceProperty.value!!))
                                }
                                else -> {
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                    }
                } else {
                    group_weather.visibility = View.INVISIBLE
                    group_weather.updatePreLayout(layout_weather)
                }
            }

            // A failure in either request hides the card.
            override fun onError(e: Throwable) {
                if (!isAdded) return
                group_weather.visibility = View.INVISIBLE
                group_weather.updatePreLayout(layout_weather)
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Returns silently if the service, the user or the asset id is missing. Scenes and the weather
     * card are loaded only from the success path below.
     */
    private fun loadZones() {
        if (ncService == null || ncService.currentUserInfo == null || ncService.currentAsset?.id == null) {
            return
        }

        ncService.deviceZonesList.compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
            {
                // Builds a new list, so the pager's list changes only when setZones or the adapter
                // constructor receives it.
                zoneList = ArrayList()
                zoneList!!.addAll(it)
                zoneList?.add(0, GHDeviceZone(null, getString(R.string.all), null))
            },
            {
                // On failure the pager is rebuilt with only the "all" tab, and neither the weather
                // card nor the scenes are loaded.
                if (!isAdded) return@subscribe
                zoneList = ArrayList()
                zoneList!!.add(0, GHDeviceZone(null, getString(R.string.all), null))

                // The limit equals the number of pages, so every page stays alive. For example, 3
                // zones plus "all" gives a limit of 4.
                viewPager.setOffscreenPageLimit(zoneList!!.size)
                // Must be sized before the adapter is attached, because getItem writes into it by
                // position.
                zoneFragments = arrayOfNulls(zoneList!!.size)

                pagerAdapter = ZonePagerAdapter(childFragmentManager, zoneList)
                viewPager.adapter = pagerAdapter

                // Reflective creation needs a public no-argument constructor on BaseTabText.
                val tabText = BaseTabText::class.java.newInstance()
                tabText.setTabLayout(tabLayout)
                tabText.setUnselectedBold(false)
                    .setSelectedBold(true)
                    .setUnselectedTextSize(14f)
                    .setSelectedTextSize(14f)
                    .applyStylesDelayed()

                // TabLayout rebuilds its tabs from the adapter's page titles.
                tabLayout.setupWithViewPager(viewPager)

                emptyView.visibility = View.GONE
                group_zone.visibility = View.VISIBLE
                group_zone.updatePreLayout(layout_home)

                // pause all timers
                pauseAllZones()
            },
            {
                if (!isAdded) return@subscribe

                viewPager.setOffscreenPageLimit(zoneList!!.size)
                // The first successful load creates the adapter; later loads reuse it.
                if (pagerAdapter == null) {
                    zoneFragments = arrayOfNulls(zoneList!!.size)
                    pagerAdapter = ZonePagerAdapter(childFragmentManager, zoneList)
                    viewPager.adapter = pagerAdapter

                    val tabText = BaseTabText::class.java.newInstance()
                    tabText.setTabLayout(tabLayout)
                    tabText.setUnselectedBold(false)
                        .setSelectedBold(true)
                        .setUnselectedTextSize(14f)
                        .setSelectedTextSize(14f)
                        .applyStylesDelayed()

                    tabLayout.setupWithViewPager(viewPager)
                } else {
                    // The old pages are removed synchronously with commitNow. Otherwise the pager
                    // could still find the old child fragments after notifyDataSetChanged.
                    val manager = childFragmentManager
                    val transaction = manager.beginTransaction()
                    for (fragment in zoneFragments!!) {
                    fragment?.let {
                    transaction.remove(it)
                    }
                    }
                    transaction.commitNow()

                    // The cache must be reset to the new length before notifying, because getItem
                    // then refills it by index.
                    zoneFragments = arrayOfNulls(zoneList!!.size)
                    pagerAdapter!!.setZones(zoneList)
                    pagerAdapter!!.notifyDataSetChanged()

                    val tabText = BaseTabText::class.java.newInstance()
                    tabText.setTabLayout(tabLayout)
                    tabText.setUnselectedBold(false)
                    .setSelectedBold(true)
                    .setUnselectedTextSize(14f)
                    .setSelectedTextSize(14f)
                    .applyStylesDelayed()

                    tabLayout.setupWithViewPager(viewPager)
                }

                emptyView.visibility = View.GONE
                group_zone.visibility = View.VISIBLE
                group_zone.updatePreLayout(layout_home)

                // pause all timers
                pauseAllZones()
                // After pausing all page timers, only the first page's timer, the "all" page, is
                // restarted.
                zoneFragments?.get(0)?.setTimerPaused(false)

                // Both run only after a successful zone load, so they see the current asset.
                updateWeatherCard()
                loadScenes()
            },
            {}
        )
    }

    /**
     * Sends one WiredSceneTrigger query per address and does nothing for an empty list. Each
     * result that has both an address and a value updates that address's state in the adapter, and
     * the adapter is redrawn even when nothing was returned.
     */
    private fun refreshSceneStates(addresses: List<String>) {
        if (addresses.isEmpty()) return
        val properties = ArrayList<GHDeviceProperty>()
        addresses.forEach {
            properties.add(GHDeviceProperty(it, PropertyIdentifier.WiredSceneTrigger.toString(), null))
        }

        ncService?.getRealPropertyValues(properties)?.compose(bindToLifecycle())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : DataObserver<GHGetDeviceRealPropertiesValQ> {
            override fun onNext(result: GHGetDeviceRealPropertiesValQ) {
                if (!isAdded) return
                if (result.deviceProperty != null) {
                    for (property in result.deviceProperty!!) {
                        if (property.address == null || property.value == null) {
                            continue
                        }

                        sceneAdapter!!.setTagState(property.address!!, property.value!!)
                    }
                }

                sceneAdapter!!.notifyDataSetChanged()
            }

            override fun onError(e: Throwable) {

            }

            override fun onSubscribe(d: SubscriptionHandle) {

            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Slots whose pages have not been created yet are null and are skipped.
     */
    private fun pauseAllZones() {
        if (zoneFragments.isNullOrEmpty()) return
        for (fragment in zoneFragments!!) {
            fragment?.setTimerPaused(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }
}

/**
 * The Java-style accessors the weather card reads the device's type and address through.
 */
private fun GHDevice.getType(): GHDeviceType? = type

private fun GHDevice.getAddress(): String? = address
