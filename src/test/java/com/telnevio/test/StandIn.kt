package com.telnevio.test

import android.provider.Settings
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.lib.NCApplication
import io.reactivex.Observable
import stubs.server.StubServer
import java.util.concurrent.TimeUnit

/** The host's part in tests: the backend stand-in, started once, and the app's server settings pointed at it. */
object StandIn {
    val server: StubServer by lazy {
        StubServer.start(0).also {
            Constants.apiBaseUrl = it.baseUrl()
            Constants.rcsBaseUrl = it.baseUrl()
        }
    }
}

/** The app as the device runs it: the device has an ANDROID_ID, and the stand-in is up before the app starts. */
class DeviceApplication : NCApplication() {
    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708")
        StandIn.server
        super.onCreate()
    }
}

/** The first item, or the error, within 15 s. */
fun <T> Observable<T>.value(): T = timeout(15, TimeUnit.SECONDS).blockingFirst()

/** Completion, or the error, within 15 s. */
fun Observable<*>.done() = ignoreElements().timeout(15, TimeUnit.SECONDS).blockingAwait()
