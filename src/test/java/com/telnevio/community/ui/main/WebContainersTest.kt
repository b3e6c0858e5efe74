/*
 * Robolectric tests cover the app's web screens: local Cordova pages with their plugins, remote
 * pages that talk to native code through the JavaScript bridge, and the screens, dialogs and
 * system intents these lead to. Each test calls signedIn() first, then opens screens with open(),
 * which also drains the intents started while opening, so started() later returns only what the
 * test's own actions launched. Plugin calls go through call(), which hands the plugin an Answer
 * that records each PluginResult. Bridge requests go through tell() and ask(), which invoke the
 * page's Android interface by reflection and read the chNativeResponse script the web view last
 * loaded. Posted collects events from the default EventBus once it is registered, and waitUntil
 * awaits asynchronous answers before they are read.
 */
package com.telnevio.community.ui.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.community.cordova.event.ChangeStatusBarEvent
import com.telnevio.community.cordova.event.ChooseAreaEvent
import com.telnevio.community.cordova.event.FinishEvent
import com.telnevio.community.cordova.event.NewActionEvent
import com.telnevio.community.cordova.event.NewConditionEvent
import com.telnevio.community.ui.BrowserActivity
import com.telnevio.community.ui.CordovaActivity
import com.telnevio.community.ui.container.BrowserFragment
import com.telnevio.community.ui.login.LoginBySMSActivity
import com.telnevio.community.ui.login.PhoneZoneNumActivity
import com.telnevio.community.ui.order.OrderManagementActivity
import com.telnevio.community.ui.smarthome.experience.ExperienceSceneActivity
import com.telnevio.community.util.ActivityStackManager
import com.telnevio.communitylib.service.NCService
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.Host
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaWebView
import org.apache.cordova.engine.SystemWebView
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.push.PopupActivity
import com.telnevio.aihomelib.gen.PushType
import com.telnevio.aihomelib.thirdService.aliMessage.ALiMessageReceiver
import com.telnevio.community.ui.login.LauncherActivity
import com.telnevio.community.R.id as CommunityId
import unnamed.MessageRefreshEvent
import unnamed.SceneResult
import unnamed.TaskCode
import zxing.activity.ScanFailActivity
import java.io.ByteArrayOutputStream
import org.apache.cordova.PluginResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.ApartmentChangedEvent
import unnamed.IntentKey
import unnamed.RequestCode
import zxing.activity.CaptureActivity
import java.io.File

/** The web containers: local Cordova pages with their plugins, remote pages with the native bridge, and what they open. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class WebContainersTest {
    /**
     * Only its baseUrl is read here. It builds page addresses on the server's own origin, which
     * the bridge treats differently from outside hosts in the redirect checks below.
     */
    private val server = StandIn.server
    /**
     * A getter, so each use reads the application Robolectric set up for the current test rather
     * than one captured when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication() as NCApplication
    /**
     * Set by signedIn. Any helper that reads it before signedIn runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: NCService

    /**
     * Must run before page(), open(), link() or any sessionId read, since all of them go through
     * the signed-in service.
     */
    private fun signedIn() {
        // Marks the start the same way MainShellTest's main() does before a screen opens.
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        // The phone number that signIn returns is dropped; only the signed-in service is kept.
        service = SdkHost.service(app).also { SdkHost.signIn(it) }
    }

    /** The activities started since the last call. */
    private fun started(): List<Intent> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

    /**
     * setClass points the caller's intent at cls, so an intent taken from started() can be
     * reopened unchanged, as linkPagesOpenInBrowser does. After setup and visible, a 300 ms idle
     * lets startup work run. The trailing started() discards whatever the screen launched while
     * opening, so a later started().single() sees only starts caused by the test.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().visible().get().also { Host.idle(300); started() }

    /** A local page as ActivityUtil.openCordovaPage opens it. */
    private fun page(route: String) = open(CordovaActivity::class.java, Intent().putExtra(IntentKey.WEB_PAGE.key, route))

    /** What the page's cordova.exec callback receives. */
    class Answer(web: CordovaWebView) : CallbackContext("cb1", web) {
        // Results are kept in the order the plugin sent them. Asynchronous plugins add theirs
        // later, so tests poll results.isNotEmpty() before reading.
        val results = ArrayList<PluginResult>()
        override fun sendPluginResult(pluginResult: PluginResult) { results += pluginResult }
        // single() throws when no result or more than one arrived, so reading status also asserts
        // that exactly one answer was sent.
        val status get() = results.single().status
        // The status is compared by ordinal because PluginResult.getStatus returns an int.
        // strMessage is the string payload, for example "v1" for saveDataToCache.
        val ok: String get() = results.single().also { assertEquals(PluginResult.Status.OK.ordinal, it.status) }.strMessage
    }

    /** A call as Cordova's PluginManager makes it: execute(action, args, callback); false is answered INVALID_ACTION. */
    private fun CordovaActivity.call(plugin: String, action: String, arg: String? = null) = webView.call(plugin, action, arg)

    /**
     * Reaches the plugin the way cordova.exec would, with the plugin looked up by its service
     * name.
     */
    private fun CordovaWebView.call(plugin: String, action: String, arg: String? = null): Answer {
        val answer = Answer(this)
        // At most one argument is passed. Text starting with "{" becomes a JSONObject and anything
        // else stays a plain string element, so "[1]" is the string "[1]", "draft" gives ["draft"]
        // and no argument gives [].
        val args = JSONArray().apply { if (arg != null) put(if (arg.startsWith("{")) JSONObject(arg) else arg) }
        // Without this answer, an unknown action would leave results empty, and status would fail
        // inside single() instead of reporting the refusal.
        if (!pluginManager.getPlugin(plugin).execute(action, args, answer)) answer.sendPluginResult(PluginResult(PluginResult.Status.INVALID_ACTION))
        // Gives work the plugin posted to the main looper 100 ms to run before the answer is
        // inspected.
        Host.idle(100)
        return answer
    }

    /** The events posted on the app's EventBus while registered. */
    class Posted {
        /**
         * Holds events of every type in posting order.
         */
        val events = ArrayList<Any>()
        /**
         * The parameter type is Any, so EventBus, which matches subscribers by supertype by
         * default, delivers every posted object here.
         */
        @Subscribe fun on(e: Any) { events += e }
        /**
         * Throws NoSuchElementException when no event of type T was posted, which fails the test
         * at that point.
         */
        inline fun <reified T> last(): T = events.filterIsInstance<T>().last()
    }

    /**
     * Registered on the default bus and never unregistered, so it keeps collecting for the rest of
     * the test. Events posted before this call are not seen.
     */
    private fun posted() = Posted().also { EventBus.getDefault().register(it) }

    /**
     * Kept as ordinals to match the int that Answer.status returns.
     */
    private val ERROR = PluginResult.Status.ERROR.ordinal
    private val INVALID = PluginResult.Status.INVALID_ACTION.ordinal

    /** B17: DataPlugin's actions: error texts, the page's own cache, analytics, the events and choices it hands on. */
    @Test
    fun dataPluginActions() {
        signedIn()
        val page = page("messages")
        val events = posted()
        var refreshes = 0
        // The subscription is made before any call, so refreshDevices further down must take the
        // count from 0 to exactly 1.
        GHServiceEvents.refreshSubject.subscribe { refreshes++ }
        // transError maps an error code to its message; INNER_1 yields GHErrorCode.Timeout's
        // message.
        assertEquals(GHErrorCode.Timeout.msg, page.call("DataPlugin", "transError", """{"errorCode":"INNER_1"}""").ok)
        // An unknown code falls back to RequiredFail's message instead of answering with an error.
        assertEquals(GHErrorCode.RequiredFail.msg, page.call("DataPlugin", "transError", """{"errorCode":"nope"}""").ok)
        // saveDataToCache answers with the data it stored. fileName is the key that
        // readDataFromCache takes as its plain argument.
        assertEquals("v1", page.call("DataPlugin", "saveDataToCache", """{"fileName":"draft","data":"v1"}""").ok)
        assertEquals("v1", page.call("DataPlugin", "readDataFromCache", "draft").ok)
        // A name that was never saved is answered with an error, not an empty OK.
        assertEquals(ERROR, page.call("DataPlugin", "readDataFromCache", "absent").status)
        // An object event is accepted with an empty OK. The "[1]" below arrives as a string, not
        // an object, and is refused.
        assertEquals("", page.call("DataPlugin", "sendCdpData", """{"event":"page_view"}""").ok)
        assertEquals(ERROR, page.call("DataPlugin", "sendCdpData", "[1]").status)
        // These three calls post events instead of answering; the Posted recorder checks their
        // effects below.
        page.call("DataPlugin", "chooseCityArea", """{"name":"Fuzhou"}""")
        page.call("DataPlugin", "addCondition", """{"type":"time"}""")
        page.call("DataPlugin", "addAction", """{"type":"scene"}""")
        assertEquals("Fuzhou", events.last<ChooseAreaEvent>().cityName)
        // The condition and action events carry the argument's JSON text unchanged.
        assertEquals("""{"type":"time"}""", events.last<NewConditionEvent>().msg)
        assertEquals("""{"type":"scene"}""", events.last<NewActionEvent>().msg)
        page.call("DataPlugin", "readLastMessage", """{"lastMessageId":"m9"}""")
        // readLastMessage stores the id in shared preferences under last_message_id.
        assertEquals("m9", SharePreferenceUtils.getPreferences()!!.getString("last_message_id", null))
        page.call("DataPlugin", "chooseAirDetector", """{"defaultAirDetectorId":"air-1"}""")
        // The air detector choice is stored per asset under the current asset's id, so signing in
        // must leave a current asset set.
        assertEquals("air-1", SharePreferenceUtils.getAirSensorId(service.currentAsset!!.id))
        page.call("DataPlugin", "refreshDevices")
        assertEquals(1, refreshes)
        // An action the plugin does not know gets the INVALID_ACTION answer that call() adds.
        assertEquals(INVALID, page.call("DataPlugin", "noSuchAction").status)
    }

    /** B17: DataPlugin's actions that go out: the apartments refreshed from the stand-in, the phone zone picked on its screen, the location. */
    @Test
    fun dataPluginAsksAndAnswersLater() {
        signedIn()
        val page = page("apartment/list")
        val events = posted()
        // refreshApartment answers only after a fetch, which is seen as an ApartmentChangedEvent
        // on the bus, hence the wait.
        page.call("DataPlugin", "refreshApartment")
        waitUntil("the apartments refreshed") { events.events.any { it is ApartmentChangedEvent } }
        // No answer yet: the plugin starts PhoneZoneNumActivity for a result and holds the
        // callback until that result arrives.
        val zone = page.call("DataPlugin", "choosePhoneArea")
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(PhoneZoneNumActivity::class.java.name, pick.intent.component!!.className)
        // Delivering the picked zone under IntentKey.VALUE completes the held callback with that
        // string.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra(IntentKey.VALUE.key, "852"))
        assertEquals("852", zone.ok)
        // With no location permission granted yet, the call is answered with an error.
        assertEquals(ERROR, page.call("DataPlugin", "getLocationInfo").status)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = page.getSystemService(LocationManager::class.java)
        // An enabled network provider with a last known fix lets getLocationInfo answer from it.
        // The answer is JSON text, here with longitude 119.3.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply { longitude = 119.3; latitude = 26.1 })
        assertEquals(119.3, JSONObject(page.call("DataPlugin", "getLocationInfo").ok).getDouble("longitude"), 1e-9)
    }

    /** B17: ViewPlugin's actions: the pages and screens it opens, sharing, the scan answered, the page closed. */
    @Test
    fun viewPluginActions() {
        signedIn()
        val page = page("neighborhood")
        assertEquals(null, page.findViewById<View>(R.id.topbar)) // the page draws its own title
        val events = posted()
        // jumpPage dispatches on view. cordovaView opens another local page whose route is
        // data.path.
        page.call("ViewPlugin", "jumpPage", """{"view":"cordovaView","data":{"path":"parkingList"}}""")
        assertEquals("parkingList", started().single().getStringExtra(IntentKey.WEB_PAGE.key))
        // webView opens BrowserActivity at linkUrl, with needAuth carried as the AUTH extra.
        page.call("ViewPlugin", "jumpPage", """{"view":"webView","data":{"linkUrl":"https://h5.example/a","needAuth":true}}""")
        started().single().let { assertEquals(BrowserActivity::class.java.name, it.component!!.className); assertTrue(it.getBooleanExtra(IntentKey.AUTH.key, false)) }
        // experienceScene passes data.code as ExperienceSceneActivity's ID extra.
        page.call("ViewPlugin", "jumpPage", """{"view":"experienceScene","data":{"code":"sc1"}}""")
        started().single().let { assertEquals(ExperienceSceneActivity::class.java.name, it.component!!.className); assertEquals("sc1", it.getStringExtra(IntentKey.ID.key)) }
        // permissionSettings starts the system's app details settings screen.
        page.call("ViewPlugin", "jumpPage", """{"view":"permissionSettings","data":{}}""")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().single().action)
        // shareType 1 sends a text message: phone becomes the smsto: address and content becomes
        // the sms_body extra.
        page.call("ViewPlugin", "share", """{"shareType":1,"phone":"13800000000","content":"hi"}""")
        started().single().let { assertEquals("smsto:13800000000", it.dataString); assertEquals("hi", it.getStringExtra("sms_body")) }
        page.call("ViewPlugin", "OpenURLWithBrowser", "example.org/x")
        assertEquals("http://example.org/x", started().single().dataString)
        page.call("ViewPlugin", "gotoSysWifi")
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", started().single().action)
        // Only the message is compared, not the status, so this holds whichever status the plugin
        // reports.
        assertEquals("请先安装微信", page.call("ViewPlugin", "jumpToWXMiniProgram", """{"userName":"gh_1","path":"/p"}""").results.single().strMessage)
        page.call("ViewPlugin", "changeStatusBarColor", """{"isWhite":true}""")
        assertTrue(events.last<ChangeStatusBarEvent>().isWhite)
        // Granted at the application level before gotoScanView runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val scan = page.call("ViewPlugin", "gotoScanView")
        // waitUntil polls started() and so drains the plain start list. startedFor then reads the
        // separate for-result list and keeps the last entry with H5_SCAN's request code.
        waitUntil("the scanner") { started().isNotEmpty() }
        val capture = page.startedFor(RequestCode.H5_SCAN.code)
        assertEquals(CaptureActivity::class.java.name, capture.intent.component!!.className)
        // The scanned text returned under VALUE becomes the held scan callback's OK message.
        shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra(IntentKey.VALUE.key, "code-123"))
        assertEquals("code-123", scan.ok)
        assertEquals(INVALID, page.call("ViewPlugin", "noSuchAction").status)
        // finishView both finishes the screen and posts a FinishEvent carrying the status it was
        // given.
        page.call("ViewPlugin", "finishView", """{"status":1}""")
        assertTrue(page.isFinishing)
        assertEquals(1, events.last<FinishEvent>().status)
    }

    /** B17: ImagePlugin uploads the page's pictures to the object store (nothing to upload is an error), an unknown action is refused, a photo taken comes back as base64. */
    @Test
    fun imagePluginActions() {
        signedIn()
        service.loadAppConfig().value()
        val page = page("neighborhood")
        // 64 bytes with the values 0 to 63, written under the page's cache directory so the plugin
        // can read them from the path.
        val picture = File(page.cacheDir, "p.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Each entry names an index, a path and a code. The code reappears as the prefix of the
        // stored key, as in common/.
        val uploaded = page.call("ImagePlugin", "uploadImages", """[{"index":0,"path":"${picture.path}","code":"common"}]""")
        // The upload is asynchronous, so results stay empty until the store answers.
        waitUntil("the upload") { uploaded.results.isNotEmpty() }
        assertTrue(JSONArray(uploaded.ok).getJSONObject(0).getString("key").contains("common/"))
        // An empty list is refused with an error instead of an empty OK.
        assertEquals(ERROR, page.call("ImagePlugin", "uploadImages", "[]").status)
        assertEquals(INVALID, page.call("ImagePlugin", "noSuchAction").status)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photo = page.call("ImagePlugin", "takePhotos")
        // takePhotos adds a fragment tagged EasyPhotosPicker to the platform fragment manager.
        // That fragment starts the camera for a result and later receives its answer.
        waitUntil("the camera") { page.fragmentManager.findFragmentByTag("EasyPhotosPicker") != null }
        // The capture intent is read from the activity's for-result list by request code 0x5e1,
        // the same code the answer below is delivered under.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, page.startedFor(0x5e1).intent.action)
        // the camera app's answer: the shot as the intent's bitmap
        page.fragmentManager.findFragmentByTag("EasyPhotosPicker").onActivityResult(0x5e1, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        waitUntil("the photo") { photo.results.isNotEmpty() }
        // The answer is a JSON array whose first entry must carry non-empty data.
        assertTrue(JSONArray(photo.ok).getJSONObject(0).getString("data").isNotEmpty())
    }

    /** Pictures to download with storage refused: the page is answered with an error. */
    @Test
    fun imageDownloadRefusedIsAnswered() {
        signedIn()
        // Denied before the page opens, so the download's storage permission check fails.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val download = page("neighborhood").call("ImagePlugin", "downloadImages", "https://h5.example/a.jpg")
        // Polled instead of read right after call(), since the answer may arrive after call()'s
        // idle.
        waitUntil("the answer") { download.results.isNotEmpty() }
        assertEquals(ERROR, download.status)
    }

    // ---- B18: the native bridge ----

    /** The page's request through window.Android.chNativeRequest; the chNativeResponse it gets back. */
    private fun WebView.tell(request: String) {
        // The object the page reaches as window.Android. Its class is not known here, so
        // chNativeRequest is looked up by name and invoked by reflection.
        val bridge = shadowOf(this).getJavascriptInterface("Android")
        bridge.javaClass.getMethod("chNativeRequest", String::class.java).invoke(bridge, request)
        // Lets the bridge's main-thread work run before response() reads the loaded URL.
        Host.idle(100)
    }

    /**
     * Reads the response right after the request. For capacities that answer later, tests use tell
     * and poll response(), because ask would return whatever response was loaded before.
     */
    private fun WebView.ask(request: String): JSONObject = tell(request).let { response() }

    /** The last activity the screen started for this request code (plain starts are listed there too). */
    private fun Activity.startedFor(code: Int) = generateSequence { shadowOf(this).nextStartedActivityForResult }.last { it.requestCode == code }

    /**
     * Stripping the script prefix and the final parenthesis leaves the JSON object. The assertion
     * message is the URL itself, so a load that is not a response shows up in the failure.
     */
    private fun WebView.response(): JSONObject = shadowOf(this).lastLoadedUrl.let {
        assertTrue(it, it.startsWith("javascript:chNativeResponse("))
        JSONObject(it.removePrefix("javascript:chNativeResponse(").removeSuffix(")"))
    }

    /**
     * requestId is r plus the capacity, so capacity 2 gives r2. extra is spliced in before the
     * closing brace, so it must start with a comma.
     */
    private fun req(capacity: Int, token: String, extra: String = "") = """{"capacity":$capacity,"requestId":"r$capacity","chtoken":"$token"$extra}"""

    /** B18: BrowserActivity's bridge: each capacity answers the page or opens what it asks for; a wrong token is refused. */
    @Test
    fun browserBridgeCapacities() {
        signedIn()
        // Opened on the server's own origin with AUTH true, which is why the load checked below
        // ends with the session token.
        val browser = open(BrowserActivity::class.java, Intent().putExtra(IntentKey.URL.key, "${server.baseUrl()}/pages/mall").putExtra(IntentKey.AUTH.key, true))
        val web = browser.webBrowser
        val token = service.sessionId!!
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("?chtoken=$token"))
        // A token other than the session id is answered with 10001.
        assertEquals(10001, web.ask(req(2, "forged")).getInt("code"))
        // A request without capacity or token gets 10002.
        assertEquals(10002, web.ask("""{"requestId":"r"}""").getInt("code"))
        // A good request echoes its requestId, so the page can pair each answer with its call.
        web.ask(req(2, token)).let { assertEquals(0, it.getInt("code")); assertEquals("r2", it.getString("requestId")) }
        assertEquals(0, web.ask(req(17, token)).getInt("code"))
        web.tell(req(21, token))
        // Capacity 21 answers later. Waiting for a response tagged 21 skips the earlier answer to
        // capacity 17.
        waitUntil("the auth code") { web.response().getInt("capacity") == 21 }
        assertTrue(web.response().toString(), web.response().getString("authCode").isNotEmpty())
        // Capacity 22 with a redirect to an outside host is refused with 10007.
        assertEquals(10007, web.ask(req(22, token, ""","redirectUrl":"https://h5.example/p"""")).getInt("code"))
        assertEquals("NONE", web.ask(req(29, token)).getString("identifyVerifyStatus"))
        // Capacity 20 opens the online payment page, copying the request's four fields into its
        // route as query parameters in this order.
        web.ask(req(20, token, ""","apartmentId":"apt-2-101","tabIndex":1,"supportSkip":true,"paymentType":2"""))
        assertEquals("onlinePaymentNew?apartmentId=apt-2-101&tabIndex=1&supportSkip=true&paymentType=2", started().single().getStringExtra(IntentKey.WEB_PAGE.key))
        // Capacity 26 answers code 0 and opens the onlinePayment route with only tabIndex.
        assertEquals(0, web.ask(req(26, token, ""","tabIndex":2""")).getInt("code"))
        assertEquals("onlinePayment?tabIndex=2", started().single().getStringExtra(IntentKey.WEB_PAGE.key))
        // The redirectUrl of capacity 27 is URL-decoded before use. An outside host opens without
        // AUTH, while the server's own origin below opens with it.
        web.ask(req(27, token, ""","redirectUrl":"https%3A%2F%2Fh5.example%2Fb""""))
        started().single().let { assertEquals("https://h5.example/b", it.getStringExtra(IntentKey.URL.key)); assertFalse(it.getBooleanExtra(IntentKey.AUTH.key, true)) }
        web.ask(req(27, token, ""","redirectUrl":"${server.baseUrl()}/pages/b""""))
        assertTrue(started().single().getBooleanExtra(IntentKey.AUTH.key, false))
        // Capacity 28 opens order management with tab as the TYPE extra, kept as the string "1".
        web.ask(req(28, token, ""","tab":"1""""))
        started().single().let { assertEquals(OrderManagementActivity::class.java.name, it.component!!.className); assertEquals("1", it.getStringExtra(IntentKey.TYPE.key)) }
        // Capacity 24 sends the user to the login screen.
        web.ask(req(24, token, ""","redirectUrl":"https://h5.example/after""""))
        assertEquals(LoginBySMSActivity::class.java.name, started().single().component!!.className)
        // Capacity 23 is checked only through the dialog it shows.
        web.ask(req(23, token, ""","redirectUrl":"u","title":"t","description":"d","type":1,"options":"copyLink""""))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Capacity 25 starts the scanner for a result under WEB_SCAN and answers only once that
        // result is delivered, hence tell instead of ask.
        web.tell(req(25, token))
        val scan = browser.startedFor(RequestCode.WEB_SCAN.code)
        assertEquals(CaptureActivity::class.java.name, scan.intent.component!!.className)
        shadowOf(browser).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(IntentKey.VALUE.key, "qr-1"))
        assertEquals("qr-1", web.response().getString("content"))
        // Capacity 9 closes the browser screen.
        web.ask(req(9, token))
        assertTrue(browser.isFinishing)
    }

    /** B18: the location capacity asks for the permission once; refused, the page is told 10013; granted, it gets the position. */
    @Test
    fun browserBridgeLocation() {
        signedIn()
        val browser = open(BrowserActivity::class.java, Intent().putExtra(IntentKey.URL.key, "https://h5.example/map").putExtra(IntentKey.AUTH.key, true))
        val token = service.sessionId!!
        browser.webBrowser.tell(req(16, token))
        // Capacity 16 requests location with request code 10, which the result below must repeat
        // to be matched.
        val asked = shadowOf(browser).lastRequestedPermission
        assertEquals(10, asked.requestCode)
        // Both permissions answered -1, which is PERMISSION_DENIED, so the page gets 10013.
        browser.onRequestPermissionsResult(10, asked.requestedPermissions, intArrayOf(-1, -1))
        assertEquals(10013, browser.webBrowser.response().getInt("code"))
        // With both permissions granted and a last known network fix, the next capacity-16 request
        // answers at once with latitude 26.1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = browser.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply { longitude = 119.3; latitude = 26.1 })
        assertEquals(26.1, browser.webBrowser.ask(req(16, token)).getDouble("latitude"), 1e-9)
        browser.webBrowser.tell(req(21, token))  // a page off the auth whitelist gets no auth code
        // The refusal of capacity 21 also arrives later, so it is polled like its success in
        // browserBridgeCapacities.
        waitUntil("the refusal") { browser.webBrowser.response().getInt("capacity") == 21 }
        assertEquals(10007, browser.webBrowser.response().getInt("code"))
    }

    /** The location permission request ended with no answer (cancelled): the page is told 10013. */
    @Test
    fun browserLocationRequestCancelled() {
        signedIn()
        val browser = open(BrowserActivity::class.java, Intent().putExtra(IntentKey.URL.key, "https://h5.example/map").putExtra(IntentKey.AUTH.key, true))
        browser.webBrowser.tell(req(16, service.sessionId!!))
        // An empty results array, as the system passes when a request is interrupted, is answered
        // as a refusal.
        browser.onRequestPermissionsResult(10, shadowOf(browser).lastRequestedPermission.requestedPermissions, intArrayOf())
        assertEquals(10013, browser.webBrowser.response().getInt("code"))
    }

    /** A fragment as its host adds it, with its arguments; the host is the app's top activity. */
    private fun <F : Fragment> hosted(fragment: F, url: String): F {
        // A bare FragmentActivity is enough to host the fragment.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Pushed onto ActivityStackManager so code that asks it for the top activity finds this
        // host.
        ActivityStackManager.getInstance().addActivity(host)
        // The fragment reads its address and AUTH flag from these arguments instead of from intent
        // extras.
        fragment.arguments = android.os.Bundle().apply { putString(IntentKey.URL.key, url); putBoolean(IntentKey.AUTH.key, true) }
        // commitNow attaches the fragment synchronously, so its view exists when this returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Host.idle(300)
        return fragment
    }

    /** B18: BrowserFragment's bridge answers with the session token it appended; ShopFragment's with its own, from its own page only. */
    @Test
    fun fragmentBridges() {
        signedIn()
        val fragment = hosted(BrowserFragment(), "https://h5.example/f")
        val web = fragment.requireView().findViewById<WebView>(R.id.web_browser)
        val token = service.sessionId!!
        // BrowserFragment checks the token against the session id, as BrowserActivity does.
        assertEquals(10001, web.ask(req(2, "forged")).getInt("code"))
        assertEquals(0, web.ask(req(2, token)).getInt("code"))
        web.ask(req(20, token, ""","apartmentId":"apt-2-101","tabIndex":1,"supportSkip":false,"paymentType":3"""))
        assertEquals("onlinePaymentNew?apartmentId=apt-2-101&tabIndex=1&supportSkip=false&paymentType=3", started().single().getStringExtra(IntentKey.WEB_PAGE.key))
        // A decoded redirect to an outside host opens without AUTH, as with the activity.
        web.ask(req(27, token, ""","redirectUrl":"https%3A%2F%2Fother.example%2Fb""""))
        assertFalse(started().single().getBooleanExtra(IntentKey.AUTH.key, true))

        // Hosted on a second activity, which is now the top of the stack.
        val shop = hosted(ShopFragment(), "https://h5.example/shop")
        val shopWeb = shop.webBrowser
        // ShopFragment keeps a token of its own, which is what its loaded URL ends with.
        val shopToken = shop.chToken
        assertTrue(shadowOf(shopWeb).lastLoadedUrl.endsWith("?chtoken=$shopToken"))
        assertEquals(10001, shopWeb.ask(req(2, shopToken)).getInt("code"))  // its page has not started loading
        // Reporting that its own address started loading is what lets the shop's bridge accept
        // shopToken.
        shadowOf(shopWeb).webViewClient.onPageStarted(shopWeb, "https://h5.example/shop", null)
        // The session id that passed on BrowserFragment is refused here.
        assertEquals(10001, shopWeb.ask(req(2, token)).getInt("code"))
        assertEquals(0, shopWeb.ask(req(2, shopToken)).getInt("code"))
        assertEquals(0, shopWeb.ask(req(20, shopToken, ""","apartmentId":"apt-2-101","tabIndex":0,"supportSkip":true,"paymentType":1""")).getInt("code"))
        assertEquals("onlinePaymentNew?apartmentId=apt-2-101&tabIndex=0&supportSkip=true&paymentType=1", started().single().getStringExtra(IntentKey.WEB_PAGE.key))
        // Capacity 23 is refused with 10007 on the shop's bridge.
        assertEquals(10007, shopWeb.ask(req(23, shopToken, ""","redirectUrl":"u"""")).getInt("code"))
    }

    // ---- B8, B9, B19-B22 ----

    private fun signedInWithConfig() = signedIn().also { service.loadAppConfig().value() }

    /**
     * open points the empty intent at MainActivity.
     */
    private fun main() = open(MainActivity::class.java, Intent())

    /**
     * Clicks any view, not only radio buttons, and idles 500 ms so tab switches and starts settle.
     */
    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); Host.idle(500) }

    /**
     * Needs loadAppConfig to have run, as signedInWithConfig does; otherwise the !! throws. first
     * throws when the task code has no entry.
     */
    private fun link(code: TaskCode) = service.appConfig!!.linkPageConfigurations!!.first { it.taskCode == code.value }.linkUrl

    /** B8: the link pages (mall tab, VIP points, coupons) open in BrowserActivity at the configured address; an open page gets the session token. */
    @Test
    fun linkPagesOpenInBrowser() {
        signedInWithConfig()
        val main = main()
        // Tapping the mall tab starts an activity; its intent is kept and reopened further down.
        main.tap(R.id.rb_shop)
        val mall = started().single()
        assertEquals(link(TaskCode.MALL), mall.getStringExtra(IntentKey.URL.key))
        main.tap(R.id.rb_my)
        // Discards what the Mine tab started, so the single() that follows sees only the points
        // page.
        started()
        main.tap(R.id.tv_mine_member_points_value)
        assertEquals(link(TaskCode.VIP_POINTS), started().single().getStringExtra(IntentKey.URL.key))
        main.tap(R.id.tv_mine_card_coupon)
        assertEquals(link(TaskCode.COUPONS), started().single().getStringExtra(IntentKey.URL.key))
        // The mall intent is reopened unchanged, so its URL and AUTH extras decide what loads.
        val page = open(BrowserActivity::class.java, mall)
        assertEquals(link(TaskCode.MALL) + "?chtoken=" + service.sessionId, shadowOf(page.webBrowser).lastLoadedUrl)
    }

    /** B9: a scanned web link opens in the browser; any other text reaches ScanFailActivity, whose notice closes back to the scanner. */
    @Test
    fun scanResults() {
        signedIn()
        // THIRD_WEB's key as the VALUE extra selects the mode in which a decoded web link opens a
        // browser.
        val scanner = open(CaptureActivity::class.java, Intent().putExtra(IntentKey.VALUE.key, IntentKey.THIRD_WEB.key))
        // onDecoded is called directly, without the camera.
        scanner.onDecoded("https://h5.example/event")
        assertEquals("https://h5.example/event", started().single().getStringExtra(IntentKey.URL.key))
        assertTrue(scanner.isFinishing)
        val again = open(CaptureActivity::class.java, Intent().putExtra(IntentKey.VALUE.key, IntentKey.THIRD_WEB.key))
        again.onDecoded("plain text")
        // Text that is not a web link starts ScanFailActivity for a result under request code
        // 0x5103.
        val fail = again.startedFor(0x5103)
        assertEquals(ScanFailActivity::class.java.name, fail.intent.component!!.className)
        // The notice is opened from that same intent and shows a dialog with the invalid code
        // message.
        val notice = open(ScanFailActivity::class.java, fail.intent)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(notice.getString(R.string.invalid_qrcode), dialog.findViewById<TextView>(R.id.tv_dialog_message).text.toString())
        // Confirming finishes the notice with RESULT_OK.
        dialog.findViewById<Button>(R.id.btn_dialog_sure).performClick()
        assertTrue(notice.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(notice).resultCode)
        // a refused camera is asked for once, though the answer resumes the scanner; its album stays
        Robolectric.buildActivity(CaptureActivity::class.java, Intent()).setup().let { c ->
            val asked = shadowOf(c.get()).lastRequestedPermission
            // The camera permission is refused.
            c.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            // The resume after the refusal runs the scanner's resume path again; assertSame shows
            // no second request was made.
            c.pause().resume()
            assertSame(asked, shadowOf(c.get()).lastRequestedPermission)
        }
    }

    /**
     * An 8x8 PNG as a data URL, the form the share request's image64 field carries.
     */
    private fun pngBase64(): String = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        .toByteArray().let { "data:image/png;base64," + Base64.encodeToString(it, Base64.NO_WRAP) }

    /** The share sheet's row for this position, tapped. */
    private fun tapShare(position: Int, dialog: android.app.Dialog = ShadowDialog.getLatestDialog()) {
        // Defaults to the latest dialog, but callers may pass a dialog that is not the latest.
        assertTrue(dialog.isShowing)
        // The dialog's rows are never laid out under Robolectric, so measuring at 4000x400 and
        // laying out creates the view holders.
        val rows = dialog.findViewById<RecyclerView>(CommunityId.rv_share)
        // Scrolled first so the wanted position is among those laid out.
        rows.scrollToPosition(position)
        rows.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 4000, 400)
        // The !! fails if the position got no view holder.
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        Host.idle(300)
    }

    /** B19: the share sheet: copy puts the link on the clipboard; QQ and WeChat report back when they can't hand it over; Mine's "more" opens the system share. */
    @Test
    fun shareChannels() {
        signedInWithConfig()
        val browser = open(BrowserActivity::class.java, Intent().putExtra(IntentKey.URL.key, "https://h5.example/news").putExtra(IntentKey.AUTH.key, true))
        val web = browser.webBrowser
        val token = service.sessionId!!
        // Every share uses capacity 23 with encoded addresses, and only options changes. The
        // single channel it names is the row tapped at position 0.
        fun share(options: String) = web.tell(req(23, token, ""","redirectUrl":"https%3A%2F%2Fh5.example%2Fnews","title":"t","description":"d","type":1,""" +
                """"imageUrl":"https%3A%2F%2Fh5.example%2Fi.png","image64":"${pngBase64()}","options":"$options""""))
        share("copyLink")
        tapShare(0)
        // Copy puts the decoded redirect address on the clipboard.
        assertEquals("https://h5.example/news", browser.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        // The QQ package is registered as installed before the QQ share, which then answers 10007.
        shadowOf(browser.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        share("QQ")
        tapShare(0)
        assertEquals(10007, web.response().getInt("code"))
        // A fresh capacity-2 answer replaces the QQ response, so the wait below cannot be met by
        // the earlier 10007.
        web.ask(req(2, token))
        share("weChat")
        tapShare(0)
        waitUntil("the WeChat answer") { web.response().getInt("capacity") == 23 }
        assertEquals(10007, web.response().getInt("code"))
        // The second part moves to MainActivity's Mine tab.
        val main = main()
        main.tap(R.id.rb_my)
        main.tap(R.id.btn_mine_share)
        // Mine's own share dialog is passed in instead of relying on the latest dialog. Position 2
        // is its more row.
        tapShare(2, main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().shareDialog!!)
        val chooser = started().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the share intent, whose text includes the download page address.
        assertTrue(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("https://download.example/app-download/index.html"))
    }

    /** B20: a push that arrives refreshes the messages; one opened (receiver or notification click) is dispatched as its type says, the click once the main screen is up. */
    @Test
    fun pushPayloadsRouted() {
        signedInWithConfig()
        // The main screen is opened first, because the click below is dispatched only once it is
        // up.
        main()
        val events = posted()
        // the push SDK calls its receiver's protected callbacks
        fun receive(callback: String, extras: Any) = ALiMessageReceiver::class.java.declaredMethods.single { it.name == callback }
            .apply { isAccessible = true }.invoke(ALiMessageReceiver(), app, "t", "s", extras)
        // onNotification takes the extras as a map, here msgType 201 with a detail id.
        receive("onNotification", mutableMapOf("msgType" to "201", "msgDetail" to """{"id":"b1"}"""))
        assertTrue(events.events.any { it is MessageRefreshEvent })
        // onNotificationOpened takes the same data as one JSON string with msgDetail nested, and
        // the result is posted as a NewBulletin SceneResult.
        receive("onNotificationOpened", """{"msgType":"201","msgDetail":{"id":"b2"}}""")
        events.last<SceneResult>().let { assertEquals(PushType.NewBulletin, it.type); assertEquals("b2", it.id) }
        // PopupActivity stands for the notification click. It starts LauncherActivity, and the
        // SceneResult for b3 is posted later, hence the wait.
        Robolectric.buildActivity(PopupActivity::class.java, Intent(app, PopupActivity::class.java).putExtra("title", "t").putExtra("summary", "s")
            .putExtra("msgType", "201").putExtra("msgDetail", """{"id":"b3"}""")).setup()
        assertEquals(LauncherActivity::class.java.name, started().single().component!!.className)
        waitUntil("the click dispatched") { events.events.filterIsInstance<SceneResult>().any { it.id == "b3" } }
    }

    /** The system's picture gallery (MediaStore): each row inserted gets the next id; the bytes written to a row go to one file. */
    class Gallery : ContentProvider() {
        /**
         * Copies of every inserted row. A row's id is its 1-based position, so the first insert
         * returns id 1.
         */
        val rows = ArrayList<ContentValues>()
        /**
         * One temp file shared by all rows, so the test can check that bytes were written.
         */
        val file: File = File.createTempFile("gallery", ".jpg")
        /**
         * Every openFile, whatever its uri, opens this same file in the mode asked.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
        override fun onCreate() = true
        /**
         * ContentValues(values) copies the row, so later changes by the caller do not alter what
         * was recorded.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, rows.apply { add(ContentValues(values)) }.size.toLong())
        /**
         * Queries return null, while updates and deletes report 0 rows.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri) = "image/jpeg"
    }

    /** B21: a page's picture (uploaded to the stand-in's store) is downloaded and saved in the gallery's Pictures/itg. */
    @Test
    fun pictureSavedToGallery() {
        signedInWithConfig()
        val page = page("neighborhood")
        // Registered under MediaStore's authority, so the download's inserts into MediaStore reach
        // this provider.
        val gallery = Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        // A real 8x8 JPEG this time, unlike the 64 raw bytes in imagePluginActions.
        val picture = File(page.cacheDir, "p.jpg").apply { writeBytes(ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()) }
        val uploaded = page.call("ImagePlugin", "uploadImages", """[{"index":0,"path":"${picture.path}","code":"common"}]""")
        waitUntil("the upload") { uploaded.results.isNotEmpty() }
        // The stored key is turned into a download address by the service for the same code.
        val url = service.fetchOssUrl(JSONArray(uploaded.ok).getJSONObject(0).getString("key"), "common").value().url!!
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // downloadImages takes the address as its single string argument.
        val saved = page.call("ImagePlugin", "downloadImages", url)
        waitUntil("the picture saved") { saved.results.isNotEmpty() }
        assertEquals("保存成功", saved.ok)
        // Exactly one row was inserted, and it carries the relative path.
        assertEquals("Pictures/itg", gallery.rows.single().getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertTrue(gallery.file.length() > 0)
    }

    /**
     * Depth-first search of the view tree for the first SystemWebView; returns null when there is
     * none.
     */
    private fun View.cordovaView(): SystemWebView? = this as? SystemWebView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).cordovaView() } }

    /** B22: My orders opens from Mine and from the bridge (B18) on the tab asked, loads the payment page there, and the page closes it. */
    @Test
    fun ordersFromMine() {
        signedInWithConfig()
        val main = main()
        main.tap(R.id.rb_my)
        // Discards what opening Mine started.
        started()
        main.tap(R.id.tv_mine_order_management)
        assertEquals(OrderManagementActivity::class.java.name, started().single().component!!.className)
        // Opened directly with TYPE 1, the same extra the bridge's capacity 28 sets.
        val orders = open(OrderManagementActivity::class.java, Intent().putExtra(IntentKey.TYPE.key, "1"))
        // The Cordova web view is found by walking the window's view tree, not by id.
        val web = orders.window.decorView.cordovaView()!!
        // The tab asked for becomes tabIndex in the payment route, so TYPE 1 ends in tabIndex=1.
        waitUntil("the payment page") { shadowOf(web as WebView).lastLoadedUrl?.endsWith("#/onlinePayment?tabIndex=1") == true }
        // finishView with no argument still closes the screen.
        web.cordovaWebView.call("ViewPlugin", "finishView")
        assertTrue(orders.isFinishing)
    }
}
