package io.braderix.analytics.sdk

import com.google.gson.JsonObject
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import com.telnevio.test.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AnalyticsTarget.AnalyticsHelper

/**
 * The analytics SDK as the app runs it: set up by the application, fed through the service's
 * AnalyticsTarget members, posting batches to the stand-in's collector.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class AnalyticsSdkTest {

    private val server = StandIn.server

    /**
     * A batch with no messages array makes this throw, which fails the test rather than skipping
     * that batch.
     */
    private fun messages(batch: JsonObject) = batch["messages"].asJsonArray.map { it.asJsonObject }

    @Test
    fun eventsGoOutInBatchesWithTheUsersIdentitiesAndProfile() {
        val service = SdkHost.service(RuntimeEnvironment.getApplication() as NCApplication)
        val phone = SdkHost.signIn(service)
        // Counting the batches already recorded lets drop(before) leave only the posts this test
        // causes.
        val before = server.analyticsBatches().size
        AnalyticsHelper.identifyUser(service, service.currentUserInfo!!)
        service.trackEvent(hashMapOf<String, Any>("event_name" to "tab_click", "tab" to "mine"), true)
        service.trackEvent(hashMapOf<String, Any>("event_name" to "page_view", "page" to "home", "count" to 2), false)
        AnalyticsHelper.flush(service)
        // Events are counted across all new batches, so the wait ends once both have arrived
        // however the SDK splits them; the single() below then requires them to share one batch.
        waitUntil("the batches posted") { server.analyticsBatches().drop(before).flatMap(::messages).count { it["domain"].asString == "event" } == 2 }

        val batches = server.analyticsBatches().drop(before)
        batches.forEach { assertEquals("10000101", it["write_key"].asString) }
        val profile = batches.flatMap(::messages).single { it["domain"].asString == "profile" }
        assertEquals(phone, profile["data"].asJsonObject["phone"].asString)
        // the events queued together go out in one batch, under the user's identities
        val last = batches.single { b -> messages(b).any { it["domain"].asString == "event" } }
        val events = messages(last).filter { it["domain"].asString == "event" }.map { it["data"].asJsonObject }
        // The list comparison also checks order: tab_click was tracked first.
        assertEquals(listOf("tab_click", "page_view"), events.map { it["name"].asString })
        assertEquals("mine", events[0]["props"].asJsonObject["tab"].asString)
        assertEquals(2, events[1]["props"].asJsonObject["count"].asInt)
        assertTrue(last["identities"].asJsonArray.any { it.asJsonObject["type"].asString == "phone" && it.asJsonObject["id"].asString == phone })
    }
}
