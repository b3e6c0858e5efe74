package com.telnevio.community.ui.smarthome

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity
import com.telnevio.communitylib.service.NCService
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.Host
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.*
import com.telnevio.community.ui.smarthome.apartment.ZoneActivity
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.communitylib.model.assetsProperties
import com.telnevio.test.done
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The smart-home screens driven as a user does, against the stand-in, signed in as an apartment's owner. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class SmartHomeScreensTest {

    private val server = StandIn.server

    companion object {
        private var phones = 13600000000L
        private var apartments = 0
    }

    /**
     * A new account, owner (so administrator) of an apartment of its own, signed in through the service as the login
     * screens do, after the launcher ran (it stamps the protocol version that BaseActivity checks).
     */
    private fun signedIn(): NCService = SdkHost.service(RuntimeEnvironment.getApplication() as NCApplication).also { service ->
        val phone = (phones++).toString()
        val apartment = "apt-3-" + listOf("101", "102", "201", "202", "301", "302")[apartments++]
        service.getSmsVerifyCode(phone, "86", type = GHVerifyType.Register).done()
        WebApi.requireInstance().authorization = service.registerUser(phone, "86", server.lastSmsCode(phone), "secret1", null).value().tokenInfo!!.token
        WebApi.assetsProperties(userType = CHUserType.Owner, assetsType = CHAssetsType.Apartment, assetsId = apartment).done()
        service.loginByPassword(phone, "86", "secret1", true).value()
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The shown row (a view holding [text]) whose [id] child the user taps. */
    private fun row(a: Activity, text: String, id: Int): View {
        var found: View? = null
        waitUntil("\"$text\" shown") {
            found = views(a.window.decorView).filter { it.isShown && (it as? TextView)?.text?.toString() == text }
                .map { t -> generateSequence(t.parent as? View) { it.parent as? View }.first { it.findViewById<View>(id) != null }.findViewById<View>(id) }
                .firstOrNull()
            found != null
        }
        return found!!
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().visible().get().also { Host.idle(500) }

    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.topbar_title).text.toString()

    /** C1: the hub's tabs change the title, and the top-right icon opens the tab's "new" screen. */
    @Test
    fun hubTabsAndTheirAddButtons() {
        signedIn()
        val hub = open(AIHomeActivity::class.java)
        assertEquals(hub.getString(R.string.aihome), title(hub))
        hub.buttonScene.performClick()
        assertEquals(hub.getString(R.string.my_scene), title(hub))
        hub.findViewById<TextView>(R.id.topbar_right).performClick()
        assertEquals(AddPresetNameActivity::class.java.name, next(hub).component!!.className)
        Host.idle()
        hub.buttonAuto.performClick()
        hub.findViewById<TextView>(R.id.topbar_right).performClick()
        val auto = next(hub)
        assertEquals(AutomateInfoActivity::class.java.name, auto.component!!.className)
        assertEquals("new", auto.getStringExtra("funType"))
    }

    /** C13: the linkage tab lists linkages; its switch turns one off at the stand-in. */
    @Test
    fun linkageTabSwitchesALinkage() {
        signedIn()
        WebApi.createLinkage(name = "Night", type = GHLinkageType.values()[0], status = GHLinkageStatus.Enable,
            actions = arrayOf(), condition = GHCondition()).value()
        val hub = open(AIHomeActivity::class.java)
        hub.buttonAuto.performClick()
        val switch = row(hub, "Night", R.id.switch_button) as CompoundButton
        assertTrue(switch.isChecked)
        switch.performClick()
        waitUntil("the linkage off") { WebApi.getLinkageList().value().first!!.single().status == GHLinkageStatus.Unable }
    }

    /** C15: the rooms screen lists the home's rooms. */
    @Test
    fun roomsAreListed() {
        signedIn()
        WebApi.createZone("Kitchen").value()
        val rooms = open(ZoneActivity::class.java)
        row(rooms, "Kitchen", R.id.tv_zone)
    }
}
