package com.smart.sdk

import android.content.Intent
import com.smart.sdk.rtc.RTCSdk
import com.telnevio.community.ui.monitor.MiliIncomingActivity
import org.robolectric.Shadows.shadowOf
import com.smart.sdk.rtc.icloud.auth.TokenInfo
import com.smart.sdk.rtc.icloud.auth.UserInfo
import com.smart.sdk.rtc.icloud.config.SdkConfig
import com.smart.sdk.rtc.icloud.entity.DeviceIdDTO
import com.smart.sdk.rtc.icloud.entity.DevicePropertyDTO
import com.smart.sdk.rtc.icloud.storage.UserTokenDao
import com.telnevio.communitylib.service.NCService
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.MiliEvents
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The RTC/IoT SDK as the app runs it: started by the application, logged in to the RTC cloud by
 * NCService after the user's own login, its push websocket feeding NCService's incoming-call
 * events; against the stand-in's RTC cloud, IoT Explorer API and push socket.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class RtcSdkTest {

    private val server = StandIn.server

    /**
     * Gets the NCService that SdkHost keeps for the running application; the cast relies on the
     * configured DeviceApplication being an NCApplication.
     */
    private fun service(): NCService = SdkHost.service(RuntimeEnvironment.getApplication() as NCApplication)

    /** Signs a new user in to the app; NCService logs in to the RTC cloud and subscribes to its pushes. */
    private fun signedIn(service: NCService = service()): String {
        val phone = SdkHost.signIn(service)
        // The count must be exactly one, which shows that both the RTC login and the push
        // subscribe have completed; every test that rings the app depends on this.
        waitUntil("the app's push subscription") { server.pushSubscriptions(phone) == 1 }
        return phone
    }

    private fun methods(session: String) = server.rtcSignals(session).map { it["method"].asString }

    @Test
    fun rtcCloudLoginFollowsTheAppLogin() {
        signedIn()
        assertFalse(RTCSdk.iotAuth().loginUser.isNullOrEmpty())
        assertFalse(SdkConfig.getInstance().authConfig.isExpired)
        assertTrue(SdkConfig.getInstance().loginDisplay.startsWith("bearer "))
        // the login store keeps a user's attachments, which are org.json objects
        val store = UserTokenDao(RuntimeEnvironment.getApplication())
        // Saves an attachment made as an org.json object, then reloads it through the same store
        // to check that the object survives with its field intact.
        store.saveLoginInfo(TokenInfo().apply { userInfo = UserInfo().setAttachments(arrayOf(JSONObject("""{"kind":"avatar"}"""))) })
        assertEquals("avatar", store.loginInfo.userInfo.attachments.single().getString("kind"))
    }

    @Test
    fun iotExplorerReadsAndControlsADevice() {
        // Embedding the freshly signed-in phone gives each test a device id that no earlier test
        // has written to.
        val door = "door1/lock-" + signedIn()
        val device = RTCSdk.iotDevice()
        // The fallback of -1 differs from both expected values, 0 and 1, so a missing property
        // fails the assertion instead of passing by accident.
        assertEquals(0, device.getDeviceData(DeviceIdDTO(door)).value().data.getPropertyValue("door_status", -1))
        assertTrue(device.controlDeviceData(DevicePropertyDTO(door).setProperty("door_status", 1)).value().isSuccessful)
        assertEquals(1, device.getDeviceData(DeviceIdDTO(door)).value().data.getPropertyValue("door_status", -1))
    }

    @Test
    fun anIncomingCallReachesNCServiceAndIsAnsweredUnlockedAndHungUp() {
        val phone = signedIn()
        // Registered before the ring, so the event for the first call cannot arrive before anyone
        // is listening.
        val events = MiliEvents().register()
        try {
            val session = server.ringApp(phone, "door1/gate-$phone")!!
            val call = events.next().callMessage!!
            assertEquals(session, call.sessionId)
            val app = shadowOf(RuntimeEnvironment.getApplication())
            var screen: Intent? = null
            // nextStartedActivity consumes the intent, so it is captured into screen on the poll
            // where it first appears instead of being read a second time.
            waitUntil("the call screen opened") { app.nextStartedActivity?.also { screen = it } != null }
            assertEquals(MiliIncomingActivity::class.java.name, screen!!.component!!.className)
            waitUntil("the call acknowledged") { "ACK" in methods(session) }
            val rtc = RTCSdk.iotRTC()
            assertTrue(rtc.accept().value().isSuccessful)
            // Waits on the current session's callStatus instead of trusting accept's result alone,
            // so unlock only runs once the session state has changed to 2.
            waitUntil("the call connected") { rtc.curSession?.callStatus == 2 }
            assertTrue(rtc.unlock(call.deviceId, "1234").value().isSuccessful)
            assertTrue("gate-$phone unlock_door" in server.rtcDeviceActions())
            rtc.hangup()
            assertNull(rtc.curSession)
            waitUntil("the hang-up sent") { "HANGUP" in methods(session) }
            // Comparing the full list checks both the order of the signals and that no extra
            // signal was sent during the call.
            assertEquals(listOf("INVITE", "ACK", "TALK", "HANGUP"), methods(session))
        } finally {
            events.unregister()
        }
    }

    @Test
    fun thePushSocketReconnectsAfterTheStandInDropsIt() {
        val phone = signedIn()
        server.dropPushConnections()
        // This wait proves the drop took effect, so the next wait can only pass when the app has
        // reconnected and subscribed again.
        waitUntil("the drop") { server.pushSubscriptions(phone) == 0 }
        waitUntil("the app subscribed again") { server.pushSubscriptions(phone) == 1 }
        val events = MiliEvents().register()
        try {
            val session = server.ringApp(phone, "door1/gate-$phone")!!
            assertEquals(session, events.next().callMessage!!.sessionId)
        } finally {
            events.unregister()
        }
    }

    // ---- rules the jobs rest on ------------------------------------------------------------------

    /** Short-lived tokens are renewed before they expire (OAuth 30 min, talkback 3 min ahead) and the renewed ones serve. */
    @Test
    fun rtcTokensAreRenewedBeforeTheyExpire() {
        val service = service()
        server.shortenNextRtcTokens(1803, 181)
        val phone = signedIn(service)
        val config = SdkConfig.getInstance()
        // An expiry more than an hour from now cannot come from the shortened talkback token, so
        // passing this wait means the token was replaced.
        waitUntil("the talkback token renewed") { config.authConfig.expireAt > System.currentTimeMillis() / 1000 + 3600 }
        // Likewise, an expiresIn above the shortened 1803 means the OAuth token was refreshed.
        waitUntil("the OAuth token refreshed") { config.loginStore.loginInfo.expiresIn > 1803 }
        waitUntil("the push subscription on the new token") { server.pushSubscriptions(phone) == 1 }
        val events = MiliEvents().register()
        try {
            server.ringApp(phone, "door1/gate-$phone")!!
            // Unlocking after both renewals shows that the renewed tokens are the ones now in use.
            assertTrue(RTCSdk.iotRTC().unlock(events.next().callMessage!!.deviceId, "1234").value().isSuccessful)
        } finally {
            events.unregister()
        }
    }

    /** A second call while one is current is answered busy and not offered to the user. */
    @Test
    fun aSecondCallWhileOneIsCurrentIsAnsweredBusy() {
        val phone = signedIn()
        val events = MiliEvents().register()
        try {
            server.ringApp(phone, "door1/gate-$phone")!!
            events.next()
            // Rung while the first call is still current: its event was taken but the call was
            // never accepted or hung up.
            val second = server.ringApp(phone, "door2/gate-$phone")!!
            waitUntil("the busy answer") { "ACK" in methods(second) }
            // Index 1 is the ACK, following the INVITE at index 0 as in the full-call test; its
            // call_result must be 6.
            assertEquals(6, server.rtcSignals(second)[1]["data"].asJsonObject["call_result"].asInt)
            // Nothing is left in received after the first event was taken, so the second ring
            // produced no event for the user.
            assertTrue(events.received.isEmpty())
        } finally {
            events.unregister()
        }
    }
}
