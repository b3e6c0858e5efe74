package com.telnevio.community.ui.smarthome

import com.telnevio.test.toast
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
import com.telnevio.aihomelib.model.createZone
import com.telnevio.aihomelib.model.getDeviceList
import com.telnevio.aihomelib.model.getLinkageList
import com.telnevio.community.cordova.event.NewActionEvent
import com.telnevio.community.cordova.event.NewConditionEvent
import com.telnevio.community.ui.smarthome.apartment.AddDeviceCheckActivity
import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity
import com.telnevio.community.ui.smarthome.camera.AddCameraStep1Activity
import com.telnevio.community.ui.smarthome.camera.CameraActivity
import com.telnevio.community.ui.smarthome.camera.CameraEditActivity
import com.telnevio.community.ui.smarthome.camera.CameraSuccessActivity
import com.telnevio.community.ui.smarthome.camera.ResetCameraStep1Activity
import com.telnevio.community.ui.smarthome.gateway.GatewayResultActivity
import com.telnevio.community.ui.smarthome.gateway.GatewayStepFourActivity
import com.telnevio.community.ui.smarthome.AddControllerActivity
import com.telnevio.community.ui.ir.AddNewControllerActivity
import com.telnevio.community.ui.ir.DeviceController
import com.telnevio.community.ui.smarthome.experience.ExperienceSceneActivity
import com.telnevio.community.ui.smarthome.experience.ExperienceSceneAliActivity
import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import android.media.MediaPlayer
import android.net.Uri
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.view.SurfaceView
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import com.telnevio.community.util.AESUtil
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
import org.junit.Assert.assertFalse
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
            assetsId = apartment ?: listOf("2", "3").flatMap { b -> listOf("101", "102", "201", "202", "301", "302").map { "apt-$b-$it" } }[1 + apartments++]).done()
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

    /** The next screen [a] started (waiting for it). */
    private fun started(a: Activity): Intent {
        waitUntil("a screen opened from ${a.javaClass.simpleName}") { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity
    }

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
        // the home Wi-Fi's DHCP lease (router at 127.0.0.1)
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { ipAddress = 0x0100007f; gateway = 0x0100007f })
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
        assertFalse(check.findViewById<View>(R.id.btn_next).isEnabled)
        click(check, R.id.btn_powered)
        click(check, R.id.btn_connect_to_device_network)
        click(check, R.id.btn_next)
        val search = opened<Activity>(check)
        tap(shown(search, "gateway" + server.gatewaySn().takeLast(12)))
        val setup = shadowOf(search).nextStartedActivity.getStringExtra(IntentKey.WEB_PAGE.key)!!
        assertTrue(setup, setup.startsWith("ac/ApartmentSetting?sn=" + server.gatewaySn()))
    }

    /** C20: my gateways lists the home's gateway; the four steps send it the Wi-Fi typed at the last step, encrypted with its serial. */
    @Test
    fun gatewayWifiIsSet() {
        signedIn("apt-1-101")
        val settings = open(AIHomeSettingActivity::class.java)
        click(settings, R.id.tv_ai_home_setting_my_gateway)
        val mine = opened<Activity>(settings)
        shown(mine, server.gatewaySn())
        click(mine, R.id.btn_add)
        val one = opened<Activity>(mine)
        click(one, R.id.btn_gateway_step_one)
        val two = opened<Activity>(one)
        type(two, R.id.et_ssid, "HomeNet")
        type(two, R.id.et_password, "pass1234")
        click(two, R.id.btn_gateway_step_two)
        val three = opened<Activity>(two)
        click(three, R.id.btn_gateway_step_three)
        // step three opens step four under the system Wi-Fi settings
        val four = open(GatewayStepFourActivity::class.java, generateSequence { shadowOf(three).nextStartedActivity }.first { it.component != null })
        type(four, R.id.et_gateway_step_four_ssid, "HomeNet5G")
        click(four, R.id.btn_gateway_step_four)
        waitUntil("result shown") { shadowOf(four).peekNextStartedActivity()?.component?.className == GatewayResultActivity::class.java.name }
        assertTrue(shadowOf(four).nextStartedActivity.getBooleanExtra(IntentKey.DATA.key, false))
        assertEquals("HomeNet5G", AESUtil.decrypt(server.gatewayWifiSsid(), server.gatewaySn()))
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

    /** C17: a camera's settings: renamed, moved to a room, tracking on, mirrored, then deleted. */
    @Test
    fun cameraSettingsAreChanged() {
        signedIn()
        val kitchen = WebApi.createZone("Kitchen").value()
        val cam = open(CameraActivity::class.java, Intent().putExtra(IntentKey.VALUE.key, Bundle().apply { putSerializable(IntentKey.DEVICE.key, camera(server.cameraSerials()[1])) }))
        click(cam, R.id.topbar_right)
        val edit = opened<CameraEditActivity>(cam)
        click(edit, R.id.text_name)
        val name = opened<Activity>(edit)
        type(name, R.id.edit_name, "Porch cam")
        click(name, R.id.topbar_right)
        waitUntil("renamed") { devices().single().name == "Porch cam" }
        click(edit, R.id.text_zone_name)
        val zone = opened<Activity>(edit)
        tap(shown(zone, "Kitchen"))
        click(zone, R.id.topbar_right)
        waitUntil("moved") { devices().single().zoneId == kitchen.id }
        edit.btnMotionTracking.performClick()
        click(edit, R.id.text_mirror)
        waitUntil("mirrored") { toast() == edit.getString(R.string.flip_successfully) }
        assertTrue(edit.btnMotionTracking.isChecked)
        click(edit, R.id.btn_delete)
        confirm()
        waitUntil("deleted") { edit.isFinishing }
        assertTrue(devices().isEmpty())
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

    /** C21: a TV remote quick-added in the home's room; confirming opens its control page. */
    @Test
    fun remoteIsQuickAdded() {
        signedIn()
        WebApi.createZone("Den").value()
        val add = open(AddControllerActivity::class.java)
        waitUntil("room") { add.textZone.text.toString() == "Den" }
        type(add, R.id.edit_name, "Den TV")
        click(add, R.id.btn_complete)
        confirm()
        val made = devices().single()
        assertEquals("Den TV" to "20", made.name to made.productId)
        assertTrue(started(add).getStringExtra(IntentKey.WEB_PAGE.key)!!.contains("deviceId=${made.id}"))
    }

    /** C22: a remote from the IR catalogue: the product chosen on its own screen, created in match mode, its control page opened. */
    @Test
    fun remoteIsAddedFromTheCatalogue() {
        signedIn()
        WebApi.createZone("Den").value()
        val add = open(AddNewControllerActivity::class.java)
        waitUntil("room") { add.textZone.text.toString() == "Den" }
        click(add, R.id.text_type)
        val request = shadowOf(add).peekNextStartedActivityForResult().intent
        val select = opened<Activity>(add)
        tap(shown(select, "TV"))
        click(select, R.id.topbar_right)
        shadowOf(add).receiveResult(request, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        assertEquals("TV", add.textType.text.toString())
        type(add, R.id.edit_name, "Den TV")
        click(add, R.id.btn_match)
        confirm()
        val made = devices().single()
        assertEquals("Den TV" to DeviceController.PRODUCT_ID_MATCH, made.name to made.productId)
        assertTrue(started(add).getStringExtra(IntentKey.WEB_PAGE.key)!!.contains("deviceId=${made.id}"))
    }

    /** C23: the demo plays the bundled "go to sleep" video, and "go home" switches to the other one; the streaming twin too. */
    @Test
    fun demoVideoPlays() {
        val app = RuntimeEnvironment.getApplication()
        val uris = listOf(R.raw.smarthome_scene_arrive_home_demo, R.raw.smarthome_scene_gosleep_demo).map { Uri.parse("android.resource://${app.packageName}/$it") }
        uris.forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, it), ShadowMediaPlayer.MediaInfo(30000, 0)) }
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        val demo = open(ExperienceSceneActivity::class.java, Intent().putExtra(IntentKey.ID.key, "goSleep"))
        val surface = demo.findViewById<SurfaceView>(R.id.surfaceView)
        shadowOf(surface).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surface.holder) }
        Host.idle(200)
        val player = shadowOf(ReflectionHelpers.getField<MediaPlayer>(demo, "mediaPlayer"))
        assertEquals(ShadowMediaPlayer.State.STARTED to DataSource.toDataSource(app, uris[1]), player.state to player.dataSource)
        click(demo, R.id.btn_go_home)
        assertEquals(ShadowMediaPlayer.State.STARTED to DataSource.toDataSource(app, uris[0]), player.state to player.dataSource)
        assertEquals(demo.getString(R.string.experience_scene_go_home), demo.findViewById<TextView>(R.id.tv_tips_title).text.toString())
        // the streaming twin plays the "go to sleep" demo from the video CDN
        val ali = open(ExperienceSceneAliActivity::class.java)
        click(ali, R.id.btn_go_sleep)
        val stream = ReflectionHelpers.getField<Any>(ali, "aliMediaPlayer")
        assertEquals(IPlayer.started, ReflectionHelpers.getField<Int>(stream, "state"))
        assertTrue(ReflectionHelpers.getField<UrlSource>(stream, "source").uri.endsWith("gosleep-demo.mp4"))
    }
}
