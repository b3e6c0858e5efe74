package com.telnevio.test

import com.smart.sdk.rtc.RTCSdk
import com.smart.sdk.rtc.icloud.IoTAuth
import com.smart.sdk.rtc.icloud.config.SdkConfig
import com.smart.sdk.websocket.RxWebSocket
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.communitylib.model.assetsProperties
import com.telnevio.communitylib.model.MiliEvent
import com.telnevio.communitylib.service.NCService
import com.telnevio.lib.NCApplication
import io.braderix.analytics.sdk.NzAnalyticsSDK
import io.reactivex.Single
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.AnalyticsCore
import java.util.concurrent.LinkedBlockingQueue

/** The app's own SDKs (RTC/IoT with its push socket, analytics) as a new process has them: not yet started. */
object SdkHost {
    private var phones = 13700000000L

    fun reset() {
        val rtc = RTCSdk::class.java
        (rtc.getDeclaredField("iotAuth").apply { isAccessible = true }.get(null) as IoTAuth?)?.logout()
        for (f in listOf("iotAuth", "iotDevice", "iotRTC")) rtc.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        SdkConfig.getInstance().apply { authConfig.setUserId(null); authConfig.clear(); setClientKey(null) }
        RxWebSocket.destroy()
        (NzAnalyticsSDK.instance as? AnalyticsCore)?.batcher?.scheduler?.shutdownNow()
        NzAnalyticsSDK.instance = null
    }

    /** The app's community service, once the system has started and bound it. */
    fun service(app: NCApplication): NCService {
        Host.runServices(app)
        return app.getService()!!
    }

    /**
     * A new account, owner of a seeded apartment (the stand-in's certification), registered and
     * signed in through the service as the login screens do; its phone.
     */
    fun signIn(service: NCService): String {
        val phone = (phones++).toString()
        service.getSmsVerifyCode(phone, "86", type = GHVerifyType.Register).done()
        val registered = service.registerUser(phone, "86", StandIn.server.lastSmsCode(phone), "secret1", null).value()
        WebApi.requireInstance().authorization = registered.tokenInfo!!.token
        WebApi.assetsProperties(userType = CHUserType.Owner, assetsType = CHAssetsType.Apartment, assetsId = "apt-2-101").done()
        service.loginByPassword(phone, "86", "secret1", true).value()
        return phone
    }
}

/** Runs the main thread until [done] holds (15 s at most). */
fun waitUntil(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "not within 15 s: $what" }
        Host.idle()
        Thread.sleep(20)
    }
}

/** The value, or the error, running the main thread meanwhile. */
fun <T> Single<T>.value(): T = toObservable().value()

/** The MiliEvents NCService posts on the EventBus while registered. */
class MiliEvents {
    val received = LinkedBlockingQueue<MiliEvent>()

    @Subscribe
    fun onMili(event: MiliEvent) {
        received.add(event)
    }

    fun register() = apply { EventBus.getDefault().register(this) }

    fun unregister() = EventBus.getDefault().unregister(this)

    /** The next one within 15 s. */
    fun next(): MiliEvent {
        var e: MiliEvent? = null
        waitUntil("a MiliEvent") { received.poll().also { e = it } != null }
        return e!!
    }
}
