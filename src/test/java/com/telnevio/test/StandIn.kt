package com.telnevio.test

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.widget.TextView
import butterknife.internal.DebouncingOnClickListener
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.RCSApi
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.http.YSApi
import com.telnevio.aihomelib.service.GHServiceManager
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.communitylib.service.NCServiceManager
import com.telnevio.community.MainApplication
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.util.ReflectionHelpers
import stubs.server.StubServer
import unnamed.DeviceMessageHub
import unnamed.SessionGlobals
import java.net.InetAddress
import java.time.Duration

/** The host's part in tests: the backend stand-in, started once, and the app's server settings pointed at it. */
object StandIn {
    val server: StubServer by lazy {
        StubServer.start(0).also {
            Constants.apiBaseUrl = it.baseUrl()
            Constants.rcsBaseUrl = it.baseUrl()
            Constants.ysBaseUrl = it.baseUrl()
            Constants.nsdpSearchHost = "127.0.0.1"
            Constants.nsdpSearchPort = it.nsdpPort()
        }
    }
}

/**
 * The app as the device runs it, each test a new process: the app's process-wide singletons start empty, the device
 * has an ANDROID_ID, and the stand-in is up before the app starts.
 */
class DeviceApplication : MainApplication() {
    override fun onCreate() {
        for ((owner, field) in listOf(WebApi::class.java to "instance", RCSApi::class.java to "INSTANCE", YSApi::class.java to "instance",
                GHServiceManager::class.java to "instance", NCServiceManager::class.java to "instance", EventBus::class.java to "defaultInstance")) {
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        SdkHost.reset()
        DeviceMessageHub.receivedMessages.clear()
        SessionGlobals.setCurrentGatewaySn(null)
        // ButterKnife takes one tap a frame, re-armed by a post to the main thread: a new process starts armed
        ReflectionHelpers.setStaticField(DebouncingOnClickListener::class.java, "enabled", true)
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708")
        // the device is on the home's Wi-Fi, at the loopback address where the stand-in gateway answers
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        val connectivity = getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(wifi)
        // with the internet, as a connected phone's Wi-Fi reports it
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        shadowOf(getSystemService(WifiManager::class.java)).setConnectionInfo(ShadowWifiInfo.newInstance().apply { setInetAddress(InetAddress.getByName("127.0.0.1")) })
        // the media player plays any source the app sets, as a device's does
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        StandIn.server
        // the start command's owner start: the earlier run's consent, login and guides seen are stored before the app starts
        if (System.getProperty("start.user") == "owner") {
            SharePreferenceUtils.setAppContext(this)
            WebApi.getOrCreate(this)
            println("[start] earlier run logged in as ${EarlierRun.signedIn("apt-2-101")}")
            // and reached the main screen, which showed its guides that once
            SharePreferenceUtils.setFirstOpen(false)
            SharePreferenceUtils.markFirstLogin()
        }
        super.onCreate()
    }
}

object Host {
    /** Lets the main thread run for a while, as the system would. */
    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The system's part for services: each service the app started (by its manifest intent filter) is created and
     * started, and a bind to it gets its binder. Runs until none is left to start. Robolectric lists
     * a bind among the started services too; a service already running is not created again.
     */
    fun runServices(app: Application) {
        val shadow = shadowOf(app)
        repeat(10) { idle(200) }
        val created = HashSet<String>()
        while (true) {
            val intent = shadow.nextStartedService ?: break
            val info = app.packageManager.resolveService(intent, 0)?.serviceInfo ?: continue
            if (!created.add(info.name)) continue
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.name) as Class<android.app.Service>
            val controller = Robolectric.buildService(cls, Intent(app, cls)).create()
            shadow.setComponentNameAndServiceForBindService(ComponentName(app, cls), controller.get().onBind(Intent(app, cls)))
            controller.startCommand(0, 1)
            repeat(5) { idle(100) }
        }
    }
}

/** The text of the last toast (ToastUtil's own view). */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text_toast)?.text?.toString()

/** Waits for the stream's end, running the main thread meanwhile; the items, or the error, within 15 s. */
fun <T> Observable<T>.items(): List<T> {
    val out = ArrayList<T>()
    var error: Throwable? = null
    var ended = false
    val d = subscribe({ out.add(it) }, { error = it; ended = true }, { ended = true })
    val end = System.currentTimeMillis() + 15000
    while (!ended && System.currentTimeMillis() < end) { Host.idle(); Thread.sleep(5) }
    d.dispose()
    error?.let { throw it }
    check(ended) { "no answer in 15 s" }
    return out
}

/** The first item, or the error. */
fun <T> Observable<T>.value(): T = take(1).items().single()

/** Completion, or the error. */
fun Observable<*>.done() { items() }
