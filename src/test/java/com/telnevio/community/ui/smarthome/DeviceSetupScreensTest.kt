package com.telnevio.community.ui.smarthome

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.GHDeviceType
import com.telnevio.aihomelib.model.GHProtocol
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.aihomelib.model.createDevice
import com.telnevio.aihomelib.model.getDeviceList
import com.telnevio.aihomelib.model.getLinkageList
import com.telnevio.community.cordova.event.NewActionEvent
import com.telnevio.community.cordova.event.NewConditionEvent
import com.telnevio.community.ui.smarthome.apartment.AddDeviceCheckActivity
import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity
import com.telnevio.community.ui.smarthome.camera.AddCameraStep1Activity
import com.telnevio.community.ui.smarthome.camera.CameraActivity
import com.telnevio.community.ui.smarthome.camera.CameraSuccessActivity
import com.telnevio.community.ui.smarthome.camera.ResetCameraStep1Activity
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.communitylib.model.assetsProperties
import com.telnevio.communitylib.service.NCService
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.Host
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import com.telnevio.test.done
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import androidx.recyclerview.widget.RecyclerView
import unnamed.IntentKey

/** Device setup screens of the smart home (linkage editor, cameras, gateways, IR remotes), driven as a user does against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class DeviceSetupScreensTest {

    private val server = StandIn.server

    companion object {
        private var phones = 13800000000L
        private var apartments = 0
    }

    /** A new account, owner of [apartment] (a fresh one of its own when null), signed in as the login screens do. */
    private fun signedIn(apartment: String? = null): NCService = SdkHost.service(RuntimeEnvironment.getApplication() as NCApplication).also { service ->
        val phone = (phones++).toString()
        service.getSmsVerifyCode(phone, "86", type = GHVerifyType.Register).done()
        WebApi.requireInstance().authorization = service.registerUser(phone, "86", server.lastSmsCode(phone), "secret1", null).value().tokenInfo!!.token
        WebApi.assetsProperties(userType = CHUserType.Owner, assetsType = CHAssetsType.Apartment,
            assetsId = apartment ?: ("apt-2-" + listOf("102", "201", "202", "301", "302")[apartments++])).done()
        service.loginByPassword(phone, "86", "secret1", true).value()
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The shown text view whose text starts with [text]. */
    private fun shown(a: Activity, text: String): TextView {
        var found: TextView? = null
        waitUntil("\"$text\" shown") {
            found = views(a.window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString().startsWith(text) }
            found != null
        }
        return found!!
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().visible().get().also { Host.idle(500) }

    /** The screen [a] opened (waiting for it), opened as the system does. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> opened(a: Activity): T {
        waitUntil("a screen opened from ${a.javaClass.simpleName}") { shadowOf(a).peekNextStartedActivity() != null }
        val i = shadowOf(a).nextStartedActivity
        return open(Class.forName(i.component!!.className) as Class<T>, i)
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { Host.idle(200) }

    /** Taps the list row holding [v]. */
    private fun tap(v: View) = generateSequence(v) { it.parent as? View }.first { it.parent is RecyclerView }.performClick().also { Host.idle(200) }

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /** Confirms the confirmation dialog on screen, once it shows. */
    private fun confirm() {
        var sure: View? = null
        waitUntil("a confirmation") { sure = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.btn_dialog_sure) != null }?.findViewById(R.id.btn_dialog_sure); sure != null }
        sure!!.performClick()
        Host.idle(200)
    }

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text_toast)?.text?.toString()

    /** A camera of the camera cloud added to the signed-in home, as the app stores it. */
    private fun camera(sn: String): GHDevice =
        WebApi.createDevice(null, "Hall cam", sn, GHDeviceType.Camera, null, null, GHProtocol.Ys, server.cameraValidateCode(sn)).value().device!!

    private fun devices() = WebApi.getDeviceList().value().first!!.toList()

    /**
     * The search and camera screens run endless view animations; with Robolectric's default choreographer each frame runs at
     * once and the next is due at once, so the looper never idles. Paused, frames follow the clock as on a device.
     */
    @Before
    fun framesFollowTheClock() {
        ShadowChoreographer.setPaused(true)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** C14: a linkage made with an "if" condition and an action, renamed, then deleted. */
    @Test
    fun linkageCreatedEditedDeleted() {
        signedIn()
        val new = open(AutomateInfoActivity::class.java, Intent().putExtra("funType", "new"))
        type(new, R.id.custom_name, "Dawn")
        click(new, R.id.btn_add_condition_if)
        EventBus.getDefault().postSticky(NewConditionEvent("""{"type":1,"domain":"if","timeCondition":"{\"time\":[\"07:00\"],\"day\":[1,2]}"}"""))
        click(new, R.id.btn_add_action)
        EventBus.getDefault().postSticky(NewActionEvent("""{"action":"2","value":"5"}"""))
        click(new, R.id.topbar_right)
        waitUntil("created") { new.isFinishing }
        val made = WebApi.getLinkageList().value().first!!.single()
        assertEquals("07:00", made.condition!!.children!![0].children!![0].timeCondition!!.time!![0])

        val edit = open(AutomateInfoActivity::class.java, Intent().putExtra("funType", "modify").putExtra("automateId", made.id))
        waitUntil("loaded") { edit.findViewById<EditText>(R.id.custom_name).text.toString() == "Dawn" }
        type(edit, R.id.custom_name, "Sunrise")
        click(edit, R.id.topbar_right)
        waitUntil("renamed") { WebApi.getLinkageList().value().first!!.single().name == "Sunrise" }

        val del = open(AutomateInfoActivity::class.java, Intent().putExtra("funType", "modify").putExtra("automateId", made.id))
        click(del, R.id.automate_btn_delete)
        confirm()
        waitUntil("deleted") { WebApi.getLinkageList().value().first!!.isEmpty() }
    }

    /** C19: the device check screen leads to the LAN search, which finds the stand-in gateway; tapping it opens its setup page. */
    @Test
    fun searchFindsTheGatewayOnTheLan() {
        signedIn()
        val check = open(AddDeviceCheckActivity::class.java)
        click(check, R.id.btn_powered)
        click(check, R.id.btn_connect_to_device_network)
        click(check, R.id.btn_next)
        val search = opened<Activity>(check)
        tap(shown(search, "gateway" + server.gatewaySn().takeLast(12)))
        val setup = shadowOf(search).nextStartedActivity.getStringExtra(IntentKey.WEB_PAGE.key)!!
        assertTrue(setup, setup.startsWith("ac/ApartmentSetting?sn=" + server.gatewaySn()))
    }

    /** C16: a camera of the camera cloud is added through the four steps (smart Wi-Fi setup) and its page opens. */
    @Test
    fun cameraIsAdded() {
        signedIn()
        val sn = server.cameraSerials()[0]
        val one = open(AddCameraStep1Activity::class.java)
        type(one, R.id.edit_name, "Porch")
        type(one, R.id.edit_sn, sn)
        type(one, R.id.edit_code, server.cameraValidateCode(sn)!!)
        click(one, R.id.btn_next)
        val two = opened<Activity>(one)
        click(two, R.id.btn_powered)
        click(two, R.id.btn_next)
        click(two, R.id.btn_next)
        val three = opened<Activity>(two)
        type(three, R.id.edit_ssid, "HomeNet")
        type(three, R.id.edit_password, "pass1234")
        click(three, R.id.btn_next)
        val four = opened<Activity>(three)
        confirm()
        assertEquals(listOf(sn), devices().map { it.address })
        assertEquals("Porch", opened<CameraActivity>(four).device.name)
    }

    /** C18: a camera's Wi-Fi is set again: after the reset, step two sends the new network and success shows. */
    @Test
    fun cameraWifiIsReset() {
        signedIn()
        val one = open(ResetCameraStep1Activity::class.java, Intent().putExtra(IntentKey.VALUE.key, Bundle().apply { putString(IntentKey.SN.key, server.cameraSerials()[0]) }))
        click(one, R.id.btn_next)
        click(one, R.id.btn_next)
        val two = opened<Activity>(one)
        type(two, R.id.edit_ssid, "HomeNet")
        click(two, R.id.btn_next)
        waitUntil("success shown") { shadowOf(two).peekNextStartedActivity()?.component?.className == CameraSuccessActivity::class.java.name }
    }
}
