package com.telnevio.test

import com.telnevio.community.R
import com.telnevio.community.ui.login.LoginBySMSActivity
import com.telnevio.community.ui.login.PrivacyPolicyToastActivity
import com.telnevio.community.ui.main.MainActivity
import com.telnevio.community.ui.property.ApartmentActivity
import com.telnevio.lib.NCApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's start, each path from the manifest's launcher activity to the screen it settles on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication() as NCApplication
    private val flow = Flow(app)

    /** The screens that draw their own title (or none) show no top bar with a Back that nothing wires. */
    private fun assertNoTopBar(screen: android.app.Activity) = assertNull(screen.findViewById(R.id.topbar))

    @Test
    fun firstRunAsksForPrivacyConsent() {
        val consent = flow.launch().settle()!!
        assertEquals(PrivacyPolicyToastActivity::class.java, consent.javaClass)
        assertNoTopBar(consent)
    }

    /** Agreeing loads the app config and opens the main screen as a guest, under the newcomer guide (the config's
     * two pages); its button on the last page opens the login screen. */
    @Test
    fun agreeingLoadsTheAppConfigAndTheGuideLeadsToTheLogin() {
        flow.launch().settle()
        assertEquals(MainActivity::class.java, flow.click(R.id.agree)!!.javaClass)
        assertNotNull(app.getService()!!.appConfig)
        flow.click(R.id.btn_i_know)
        val login = flow.click(R.id.btn_i_know)!!
        assertEquals(LoginBySMSActivity::class.java, login.javaClass)
        assertNoTopBar(login)
    }

    @Test
    fun aStoredTokenOpensTheMainScreen() {
        EarlierRun.signedIn("apt-2-101")
        val main = flow.launch().settle()!!
        assertEquals(MainActivity::class.java, main.javaClass)
        assertNoTopBar(main)
    }

    /** An account left with several homes and none of them its default (the default one taken away): the picker. */
    @Test
    fun homesWithoutADefaultOpenTheApartmentPicker() {
        val phone = EarlierRun.signedIn("apt-2-102", "apt-2-201", "apt-3-101")
        StandIn.server.removeFromHome(phone, "apt-2-102")
        val picker = flow.launch().settle(8000)!!
        assertEquals(ApartmentActivity::class.java, picker.javaClass)
        assertTrue(Flow.texts(picker).containsAll(listOf("Sunrise Gardens Phase 1 Building 2 Room 201", "Sunrise Gardens Phase 2 Building 3 Room 101")))
    }
}
