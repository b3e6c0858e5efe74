/*
 * Signs in through the SDK host and the StandIn server, opens MainActivity as the app does, then
 * drives its tabs, dialogs and pages like a user and compares what they show with the server's own
 * answers. main() fixes the order: build the service, sign in, load the app config, set the launch
 * mark, build the activity, then drain the screens started during launch. After that, started()
 * returns only the intents started by the test's own actions. tab() finds the visible tab
 * fragment, and helpers read texts and decode a drawn QR code.
 */
package com.telnevio.community.ui.main

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Button
import androidx.viewpager2.widget.ViewPager2
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.community.event.UpdateAppEvent
import com.telnevio.community.ui.dialog.DownlandProgressDialog
import com.telnevio.community.ui.dialog.NewUpdateDialog
import com.telnevio.community.ui.personal.VerifyStep1Activity
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.communitylib.model.assetsProperties
import com.telnevio.test.done
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.IntentKey
import unnamed.ApiProvider
import com.telnevio.community.ui.main.sub.SubApartmentFragment
import com.telnevio.community.ui.main.sub.SubGoodsFragment
import java.io.File
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.community.ui.BrowserActivity
import com.telnevio.community.ui.CordovaActivity
import com.telnevio.community.ui.main.adapter.FunAdapter
import com.telnevio.community.ui.smarthome.HomeFragment
import com.telnevio.communitylib.model.CHCommunityFunctionCode
import com.telnevio.communitylib.model.getQRCode
import com.telnevio.communitylib.service.NCService
import com.telnevio.communitylib.utils.TabType
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.EarlierRun
import com.telnevio.aihomelib.model.GHAction
import com.telnevio.aihomelib.model.GHActionTargetType
import com.telnevio.aihomelib.model.GHActionType
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.GHDeviceType
import com.telnevio.aihomelib.model.GHSceneProtocol
import com.telnevio.aihomelib.model.GHSceneType
import com.telnevio.aihomelib.model.createDevice
import com.telnevio.aihomelib.model.createScene
import com.telnevio.aihomelib.service.impl.fetchRealPropertiesForProperties
import com.telnevio.community.ui.smarthome.SceneActivity
import android.os.SystemClock
import android.view.MotionEvent
import com.telnevio.test.Host
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's tabs (jobs B1-B15), signed in through the stand-in and driven like a user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class HomeTabsTest {

    private val server = StandIn.server
    /**
     * A getter, so each use wraps the current application in its shadow again.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * Set on every call to main(), before the sign-in lambda runs, so sign-in lambdas can use it.
     */
    private lateinit var service: NCService

    /** Signed in ([signIn]), the app config loaded and the start marked as LauncherActivity does; MainActivity as openMainActivity opens it. */
    private fun main(signIn: () -> Unit = { SdkHost.signIn(service) }): MainActivity {
        // The service must exist before signIn() runs, because the default sign-in and the lambda
        // in the scene test both use it.
        service = SdkHost.service(RuntimeEnvironment.getApplication() as NCApplication)
        signIn()
        service.loadAppConfig().value()
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        // After half a second of idling, the intents started during launch are discarded, so later
        // started() calls see only what the test's taps open.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get().also { Host.idle(500); started() }
    }

    /**
     * Each tap gives the main looper 300 ms to switch fragments before the test looks at them.
     */
    private fun MainActivity.tap(id: Int) { findViewById<RadioButton>(id).performClick(); Host.idle(300) }

    private val tabClasses: Set<Class<*>> = setOf(MainHomeFragment::class.java, OpenDoorFragment::class.java, HomeFragment::class.java,
        VirtualSmartHomeFragment::class.java, MineFragment::class.java)

    /** The tab fragment shown (tab fragments only: not Glide's nor the guide's). */
    private fun MainActivity.tab(): Fragment = supportFragmentManager.fragments.single { it.javaClass in tabClasses && it.isAdded && !it.isHidden }

    /**
     * Drains every intent started since the last call, because nextStartedActivity removes each
     * intent it returns.
     */
    private fun started(): List<Intent> = generateSequence { app.nextStartedActivity }.toList()

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun qrText(bitmap: Bitmap): String {
        // Copies the bitmap's ARGB pixels row by row, using the width as the stride.
        val px = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // ZXing's decode throws when it finds no QR code in the image.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, px)))).text
    }

    /** B1: each tab shows its fragment with its data; shop and neighbourhood open their pages and keep the tab. */
    @Test
    fun b1TabsSwitchAndShowTheirData() {
        val main = main()
        val asset = service.currentAsset!!
        // More than one cell means at least one function has arrived besides the trailing ALL
        // cell.
        waitUntil("the home grid") { (main.tab() as? MainHomeFragment)?.funAdapter?.itemCount ?: 0 > 1 }
        main.tap(R.id.rb_open)
        assertEquals(asset.communityName, main.tab().text(R.id.text_community))
        main.tap(R.id.rb_home)
        assertEquals(VirtualSmartHomeFragment::class.java, main.tab().javaClass)
        main.tap(R.id.rb_my)
        waitUntil("the mine header") { main.tab().text(R.id.tv_mine_community) == asset.communityName }
        main.tap(R.id.rb_shop)
        // single() also proves the shop tab started exactly one screen.
        assertEquals(BrowserActivity::class.java.name, started().single().component!!.className)
        main.tap(R.id.rb_neighbor)
        assertEquals("neighborhood", started().single().getStringExtra(unnamed.IntentKey.WEB_PAGE.key))
        // Shop and neighbourhood only open pages, so the tab last shown, Mine, stays in place.
        assertEquals(MineFragment::class.java, main.tab().javaClass)
    }

    /** B6: the home dashboard fills its function grid from the stand-in, ALL last. */
    @Test
    fun b6HomeFunctionGridFills() {
        val main = main()
        val home = main.tab() as MainHomeFragment
        val functions = service.fetchCommunityFunctions(TabType.HOME.key).value()
        waitUntil("the function grid") { home.funAdapter?.itemCount ?: 0 > 1 }
        val shown = home.funAdapter.data
        // For example, with 9 cells shown, the first 8 fetched names must match the first 8 cells,
        // and the ninth is ALL.
        assertEquals(functions.take(shown.size - 1).map { it.name }, shown.dropLast(1).map { it.name })
        assertEquals(CHCommunityFunctionCode.ALL, shown.last().functionCode)
        // The grid's RecyclerView is bound to the same adapter count as the fragment's funAdapter.
        assertEquals(shown.size, home.requireView().findViewById<RecyclerView>(R.id.rv_home_fun).adapter!!.itemCount)
    }

    /** B12: the mine tab's header shows the user and the current apartment. */
    @Test
    fun b12MineHeaderShowsUserAndApartment() {
        val main = main()
        main.tap(R.id.rb_my)
        val mine = main.tab() as MineFragment
        val asset = service.currentAsset!!
        waitUntil("the header") { mine.text(R.id.tv_mine_community) == asset.communityName }
        assertEquals(asset.fullName, mine.text(R.id.tv_mine_apartment))
        assertEquals(service.currentUserInfo!!.nickName, mine.text(R.id.tv_mine_user_name))
    }

    /** B13: the open-door tab draws the stand-in's door-pass QR code. */
    @Test
    fun b13OpenDoorDrawsThePassQr() {
        val main = main()
        // The tap waits for the community configs to be loaded first.
        waitUntil("the community configs") { service.assetManager.communityConfigs.isNotEmpty() }
        main.tap(R.id.rb_open)
        val image = main.tab().requireView().findViewById<ImageView>(R.id.image_content)
        // The code the server issues now, compared with the text decoded from the drawn image.
        val code = WebApi.getQRCode().value()!!.content!!
        // The wait ends only once the image holds a bitmap whose decoded text equals the server's
        // code.
        waitUntil("the pass QR drawn") { (image.drawable as? BitmapDrawable)?.bitmap?.let { qrText(it) == code } == true }
    }

    /** B3: a newer build on the stand-in: the update dialog offers it; Update downloads the APK with progress and hands it to the installer. */
    @Test
    fun b3UpdateDialogDownloadsTheNewBuild() {
        server.publishApp("9.0.0", 2600000, false)
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Reports the active network as Wi-Fi.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        // Lets the package manager allow installs from this app.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setCanRequestPackageInstalls(true)
        val main = main()
        waitUntil("the update dialog") { ShadowDialog.getLatestDialog() is NewUpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("9.0.0", dialog.findViewById<TextView>(R.id.tv_dialog_version).text.toString())
        dialog.findViewById<Button>(R.id.btn_dialog_sure).performClick()
        // The progress dialog is already shown as the click returns.
        assertTrue(ShadowDialog.getShownDialogs().any { it is DownlandProgressDialog })
        var installer: Intent? = null
        // The installer is found by the intent carrying the APK MIME type, among everything
        // started.
        waitUntil("the installer opened") { started().firstOrNull { it.type == "application/vnd.android.package-archive" }?.also { installer = it } != null }
        assertEquals(Intent.ACTION_VIEW, installer!!.action)
        // A file over 100000 bytes shows that the download was written to app storage, not just
        // begun.
        assertTrue(File(main.getExternalFilesDir("itg_apk"), "com.itgreal.home.apk").length() > 100000)
    }

    /** B4: the newest web bundle is downloaded, its md5 checked and unpacked where the web pages load from. */
    @Test
    fun b4WebBundleDownloadedAndUnpacked() {
        val main = main()
        val latest = service.fetchWebLatestVersion(2504181, ClientPlatform.Android).value()
        val version = File(main.getExternalFilesDir("web"), "itg-vue-compress/version.txt")
        waitUntil("the bundle unpacked") { version.isFile }
        // The unpacked version.txt must hold exactly the server's latest version code in this JSON
        // form.
        assertEquals("{\"versionCode\":${latest.versionCode}}", version.readText())
        assertTrue(File(version.parentFile, "index.html").isFile)
    }

    /** B5: the identify-apartment guide lies over the tabs; its button turns the pages, then leads to identity verification. */
    @Test
    fun b5GuideOverlayLeadsToVerification() {
        val main = main()
        val pager = main.findViewById<ViewPager2>(R.id.vp2_new_user_guide)
        // The guide has two pages. The first tap moves to page index 1, and the second removes the
        // overlay and opens verification.
        assertEquals(2, pager.adapter!!.itemCount)
        main.findViewById<Button>(R.id.btn_i_know).performClick()
        assertEquals(1, pager.currentItem)
        main.findViewById<Button>(R.id.btn_i_know).performClick()
        assertNull(main.findViewById(R.id.ct_layout_new_user_guide))
        assertEquals(VerifyStep1Activity::class.java.name, started().single().component!!.className)
    }

    /** B7: switching the apartment in the home popup: the next calls carry the new apartment. */
    @Test
    fun b7SwitchApartmentFromHome() {
        val main = main()
        // Gives the user a second apartment, then refreshes the asset list so the popup offers
        // both.
        WebApi.assetsProperties(userType = CHUserType.Owner, assetsType = CHAssetsType.Apartment, assetsId = "apt-3-201").done()
        service.getUserAssets(null, true).value()
        val home = main.tab() as MainHomeFragment
        home.requireView().findViewById<View>(R.id.ln_layout_home_assets).performClick()
        Host.idle(300)
        val list = home.assetsPopup.contentView.findViewById<RecyclerView>(R.id.rv_assets)
        // The popup's list is not laid out by the activity, so it is measured and laid out by hand
        // at 1000 px wide and at most 1000 px high. Without that, findViewHolderForAdapterPosition
        // would find no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, list.measuredHeight)
        // The first apartment that is not the default one.
        val other = home.assetsAdapter.data.indexOfFirst { it.isDefault == false }
        list.findViewHolderForAdapterPosition(other)!!.itemView.performClick()
        val id = home.assetsAdapter.data[other].id
        // The switch counts only once the server sees the new apartment's id in the
        // UserApartmentId header of a later request.
        waitUntil("the next calls for the new apartment") { server.lastHeader("UserApartmentId") == id }
        assertEquals(id, service.currentAsset!!.id)
    }

    /** B10: the home city comes from the device's location through the stand-in; the chooser opens with it. */
    @Test
    fun b10HomeCityFromLocationAndChooser() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = context.getSystemService(LocationManager::class.java)
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // A last known network location at latitude 22.54, longitude 114.06.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 22.54; longitude = 114.06 })
        val main = main()
        val home = main.tab() as MainHomeFragment
        // The longitude is passed before the latitude, matching the location set above.
        val city = service.fetchLocation("114.06", "22.54").value().city!!
        waitUntil("the city shown") { home.text(R.id.tv_home_rec_loc) == city }
        home.requireView().findViewById<View>(R.id.tv_home_rec_loc).performClick()
        // The city chooser opens as a web page whose path carries the shown city.
        assertEquals("area/areaChoose?city=$city", started().single().getStringExtra(IntentKey.WEB_PAGE.key))
    }
    /** B11: the recommendation tabs list the stand-in's goods (a tap opens its page) and the city's estates. */
    @Test
    @Config(qualifiers = "h3000dp") // a tall screen: the recommendations sit below the whole dashboard
    fun b11RecommendedGoodsAndEstates() {
        val main = main()
        val home = main.tab() as MainHomeFragment
        // The first page of recommended goods, taken from the pair the call returns.
        val goods = ApiProvider.ApiObservables.recommendedGoods(service, 0).value().first!!
        var list: RecyclerView? = null
        waitUntil("the goods listed") {
            list = home.childFragmentManager.fragments.filterIsInstance<SubGoodsFragment>().firstOrNull()?.view?.findViewById(R.id.rv_main_sub)
            // The wait ends when the last item's row shows the last name the server returned,
            // which needs every row bound on the tall screen.
            list?.findViewHolderForAdapterPosition(goods.size - 1)?.itemView?.findViewById<TextView>(R.id.tv_sub_goods_name)?.text == goods.last().name
        }
        list!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(goods[0].detailUrl, started().single().getStringExtra(IntentKey.URL.key))
        // Page 1 of the recommendation pager holds the estates.
        home.vp2HomeContent.currentItem = 1
        val city = home.text(R.id.tv_home_rec_loc)
        // When the home shows the nationwide label, estates are asked for with no city.
        val estates = ApiProvider.ApiObservables.recommendedProperties(service, if (city == home.getString(R.string.sub_fragment_nationwide)) null else city, 0).value().first!!
        waitUntil("the estates listed") {
            val rv = home.childFragmentManager.fragments.filterIsInstance<SubApartmentFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.rv_main_sub)
            rv?.findViewHolderForAdapterPosition(estates.size - 1)?.itemView?.findViewById<TextView>(R.id.tv_sub_apartment_name)?.text == estates.last().name
        }
    }

    /** B14: the virtual smart-home tab loads the experience page and, once it has loaded, hands it the app's request arguments. */
    @Test
    fun b14VirtualSmartHomeLoadsTheExperiencePage() {
        val main = main()
        main.tap(R.id.rb_home)
        val tab = main.tab() as VirtualSmartHomeFragment
        // Searches the tab's views depth first for the first WebView.
        fun web(v: View): android.webkit.WebView? = v as? android.webkit.WebView ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }
        val view = web(tab.requireView())!!
        waitUntil("the experience page loaded") { shadowOf(view).lastLoadedUrl?.endsWith("index.html#/experienceHome") == true }
        // Robolectric's WebView only records URLs and loads nothing, so the test calls the
        // client's start and finish callbacks itself.
        shadowOf(view).webViewClient.run { onPageStarted(view, shadowOf(view).lastLoadedUrl, null); onPageFinished(view, shadowOf(view).lastLoadedUrl) }
        // The arguments arrive as a javascript: URL that calls excJSAction with
        // 'updateRequestArgs'.
        waitUntil("the request arguments sent") { shadowOf(view).lastLoadedUrl?.startsWith("javascript:excJSAction('updateRequestArgs',{") == true }
    }

    /** A long press on a home scene opens the scene order screen; letting go does not run the scene at the stand-in. */
    @Test
    fun b15LongPressOnASceneOrdersWithoutRunningIt() {
        lateinit var lamp: GHDevice
        val main = main {
            // Signs in with the phone EarlierRun registers for apt-1-101, remembering the
            // password.
            service.loginByPassword(EarlierRun.signedIn("apt-1-101"), "86", "secret1", true).value() // the admin of the gateway's home
            lamp = WebApi.createDevice(name = "Lamp45", address = "LAMP45", type = GHDeviceType.Light).value().device!!
            // a wired scene: the home redraws its scene list once it has read the scenes' trigger state
            WebApi.createScene(name = "Movie", icon = GHSceneType.AtHome, protocol = GHSceneProtocol.KNX, actions = arrayOf(GHAction(GHActionType.write, GHActionTargetType.Device, lamp.id, "PowerSwitch", "1"))).value()
        }
        val list = (main.tab() as MainHomeFragment).rvHomeScene
        waitUntil("the scene shown") { list.findViewHolderForAdapterPosition(0) != null }
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The down and up events share one downTime, so together they form a single press held
        // past the long-press delay.
        val down = SystemClock.uptimeMillis()
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        Host.idle(1000) // held past the long-press time
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        // Thirty rounds of idling plus 50 ms sleeps give background work about 1.5 s to start
        // anything the release set off.
        repeat(30) { Host.idle(); Thread.sleep(50) }
        // The scene screen must open in order mode.
        assertTrue(started().single { it.component!!.className == SceneActivity::class.java.name }.getBooleanExtra(IntentKey.ORDER.key, false))
        val power = WebApi.fetchRealPropertiesForProperties(arrayOf(GHDeviceProperty(lamp.address, "PowerSwitch")), null, "").value().deviceProperty!!.single().value
        // A power value other than "1" shows the scene's write to the lamp never reached the
        // server.
        assertTrue(power != "1")
    }
}
