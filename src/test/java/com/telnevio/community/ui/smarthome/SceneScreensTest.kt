package com.telnevio.community.ui.smarthome

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.*
import com.telnevio.aihomelib.service.impl.fetchRealPropertiesForProperties
import com.telnevio.community.R as CommunityR
import com.telnevio.community.cordova.event.NewActionEvent
import com.telnevio.community.ui.smarthome.prename.AddPresetNameActivity
import com.telnevio.community.ui.smarthome.automate.AutomateInfoActivity
import com.telnevio.community.ui.smarthome.automate.AutomateInfoReadActivity
import com.telnevio.community.ui.smarthome.scene.SceneInfoActivity
import com.telnevio.community.ui.smarthome.scene.SetSceneIconActivity
import com.telnevio.community.ui.smarthome.scene.SceneInfoReadActivity
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.communitylib.model.assetsProperties
import com.telnevio.communitylib.service.NCService
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.Flow
import com.telnevio.test.Host
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import com.telnevio.test.done
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import org.apache.cordova.CallbackContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import com.telnevio.communitylib.model.getOpenHomeIds
import com.telnevio.community.ui.CordovaActivity
import zxing.activity.CaptureActivity

/** Zones, devices and scenes of the smart home, driven as a user does, as the owner of the stand-in's gateway home. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class SceneScreensTest {

    companion object {
        /** Accounts of apt-1-101 (the home with the gateway), registered on first use, signed in again after; the first is its admin. */
        private val registered = HashSet<String>()
        private const val OWNER = "13500000000"
    }

    private fun signedIn(phone: String = OWNER): NCService = SdkHost.service(RuntimeEnvironment.getApplication() as NCApplication).also { service ->
        if (registered.add(phone)) {
            service.getSmsVerifyCode(phone, "86", type = GHVerifyType.Register).done()
            WebApi.requireInstance().authorization = service.registerUser(phone, "86", StandIn.server.lastSmsCode(phone), "secret1", null).value().tokenInfo!!.token
            WebApi.assetsProperties(userType = CHUserType.Owner, assetsType = CHAssetsType.Apartment, assetsId = "apt-1-101").done()
        }
        service.loginByPassword(phone, "86", "secret1", true).value()
        // each test starts with no scenes, so the ones it makes are on screen
        if (phone == OWNER) scenes().forEach { WebApi.deleteScene(it.id!!).done() }
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
    }

    private fun lamp(name: String): GHDevice = WebApi.createDevice(name = name, address = name.uppercase(), type = GHDeviceType.Light,
        zoneId = WebApi.createZone(name + " room").value().id).value().device!!

    private fun powerOf(device: GHDevice): String? = WebApi.fetchRealPropertiesForProperties(
        arrayOf(GHDeviceProperty(device.address, "PowerSwitch")), null, "").value().deviceProperty!!.single().value

    private fun sceneTurningOn(name: String, device: GHDevice): GHScene = WebApi.createScene(name = name, icon = GHSceneType.AtHome,
        actions = arrayOf(GHAction(GHActionType.write, GHActionTargetType.Device, device.id, "PowerSwitch", "1"))).value()

    private fun scenes() = WebApi.getSceneList().value().first!!.toList()

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The shown row (a view holding [text]) whose [id] child the user taps. */
    private fun row(a: Activity, text: String, id: Int): View {
        var found: View? = null
        waitUntil("\"$text\" shown") {
            found = views(a.window.decorView).filter { it.isShown && (it as? TextView)?.text?.toString() == text }
                .mapNotNull { t -> generateSequence(t.parent as? View) { it.parent as? View }.firstOrNull { it.findViewById<View>(id) != null }?.findViewById<View>(id) }
                .firstOrNull { it.isShown }
            found != null
        }
        return found!!
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().visible().get().also { Host.idle(500) }

    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

    /** C6: a zone's device card shows the lamp online; its switch turns the lamp on at the stand-in and stays on. */
    @Test
    fun zoneDeviceSwitchTurnsALampOn() {
        signedIn()
        val lamp = lamp("Lamp6")
        val hub = open(AIHomeActivity::class.java)
        val switch = row(hub, "Lamp6", R.id.switch_button) as CompoundButton
        switch.performClick()
        waitUntil("the lamp on") { powerOf(lamp) == "1" }
        Host.idle(1000)
        assertTrue((row(hub, "Lamp6", R.id.switch_button) as CompoundButton).isChecked)
    }

    /** C8, C10: the scene tab lists the home's scenes; running one turns its lamp on at the stand-in. */
    @Test
    fun sceneTabRunsAScene() {
        signedIn()
        val lamp = lamp("Lamp8")
        sceneTurningOn("Evening", lamp)
        val hub = open(AIHomeActivity::class.java)
        hub.buttonScene.performClick()
        row(hub, "Evening", R.id.text_execute).performClick()
        waitUntil("the lamp on") { powerOf(lamp) == "1" }
    }

    /** C11: a preset scene name opens the new scene; an action added from the action page is saved with it. */
    @Test
    fun createSceneFromPresetName() {
        signedIn()
        val lamp = lamp("Lamp11")
        val names = open(AddPresetNameActivity::class.java, Intent().putExtra("type", 1022))
        (row(names, names.getString(R.string.reading), R.id.text_content).parent.parent as View).performClick()
        names.findViewById<View>(R.id.btn_complete).performClick()
        val info = open(SceneInfoActivity::class.java, next(names))
        info.findViewById<View>(CommunityR.id.btn_add_action).performClick()
        EventBus.getDefault().postSticky(NewActionEvent("""{"targetType":1,"target":"${lamp.id}","identifier":"PowerSwitch","value":"1"}"""))
        Host.idle(500)
        info.findViewById<View>(R.id.topbar_right).performClick()
        waitUntil("the scene saved") { scenes().any { it.name == names.getString(R.string.reading) && it.actions!!.single().target == lamp.id } }
    }

    /** C13: a condition and an action picked on their pages, the new linkage's editor stopped beneath them as on a device, are added and saved. */
    @Test
    fun linkageGetsWhatItsPagesPick() {
        signedIn()
        val app = RuntimeEnvironment.getApplication()
        val flow = Flow(app).apply { open(Intent(app, AutomateInfoActivity::class.java).putExtra("funType", "new")) }
        val editor = flow.settle()!!
        for ((button, action, msg) in listOf(Triple(R.id.btn_add_condition_if, "addCondition", """{"type":1,"domain":"if","timeCondition":"{\"time\":[\"07:30\"],\"day\":[1]}"}"""),
                Triple(R.id.btn_add_action, "addAction", """{"action":"2","value":"30"}"""))) {
            val page = flow.click(button) as CordovaActivity
            page.webView.pluginManager.getPlugin("DataPlugin").execute(action, JSONArray().put(JSONObject(msg)), CallbackContext("cb1", page.webView))
            page.finish()
            flow.settle()
        }
        editor.findViewById<EditText>(CommunityR.id.custom_name).setText("Wake")
        flow.click(R.id.topbar_right)
        waitUntil("the linkage saved") { WebApi.getLinkageList().value().first!!.any { it.name == "Wake" && it.actions!!.single().value == "30" } }
    }

    /** C12: a scene opened for editing gets a new name and an icon picked on the icon screen, then is deleted. */
    @Test
    fun editAndDeleteAScene() {
        signedIn()
        val scene = sceneTurningOn("Morning", lamp("Lamp12"))
        val intent = Intent().putExtra("fun", "modify").putExtra("Scene", com.google.gson.GsonBuilder().serializeNulls().create().toJson(scene))
        val info = open(SceneInfoActivity::class.java, Intent(intent))
        info.findViewById<EditText>(CommunityR.id.scene_name).setText("Dawn")
        info.findViewById<View>(CommunityR.id.scene_icon).performClick()
        val pick = next(info)
        val icons = open(SetSceneIconActivity::class.java, Intent(pick))
        icons.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.icons_grid_layout).getChildAt(2).performClick()
        icons.findViewById<View>(R.id.topbar_right).performClick()
        shadowOf(info).receiveResult(pick, shadowOf(icons).resultCode, shadowOf(icons).resultIntent)
        Host.idle() // a tap is taken only once the previous one's frame has passed
        info.findViewById<View>(R.id.topbar_right).performClick()
        waitUntil("the scene renamed") { scenes().any { it.id == scene.id && it.name == "Dawn" } }
        assertEquals(GHSceneType.Sleep, scenes().single { it.id == scene.id }.icon)
        val again = open(SceneInfoActivity::class.java, Intent(intent))
        again.findViewById<View>(CommunityR.id.layout_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_sure).performClick()
        waitUntil("the scene deleted") { scenes().none { it.id == scene.id } }
    }

    private fun page(a: Activity): String? = next(a).also { assertEquals(CordovaActivity::class.java.name, it.component!!.className) }.getStringExtra("web_page")

    /** C10, C14: a scene's device action, and a linkage's device condition and action, open the device page for editing. */
    @Test
    fun deviceRowsOpenForEditing() {
        val service = signedIn()
        val lamp = lamp("Lamp14")
        service.fetchDevices(null, null).value() // as the hub loads them
        val on = GHAction(GHActionType.write, GHActionTargetType.Device, lamp.id, "PowerSwitch", "1")
        val scene = sceneTurningOn("Late", lamp)
        val info = open(SceneInfoActivity::class.java, Intent().putExtra("fun", "modify").putExtra("Scene", com.google.gson.Gson().toJson(scene)))
        val lampIsOn = GHCondition(GHConditionType.property, propertyCondition = GHPropertyCondition(GHActionTargetType.Device, lamp.id, "PowerSwitch", "1", "=="))
        val linkage = WebApi.createLinkage(name = "Dusk", type = GHLinkageType.Custom, status = GHLinkageStatus.Enable, actions = arrayOf(on),
            condition = GHCondition(GHConditionType.and, children = arrayOf(GHCondition(GHConditionType.or, children = arrayOf(lampIsOn)), GHCondition(GHConditionType.and, children = arrayOf())))).value()
        val auto = open(AutomateInfoActivity::class.java, Intent().putExtra("funType", "modify").putExtra("automateId", linkage.id))
        for ((a, id) in listOf(info to CommunityR.id.action_list, auto to CommunityR.id.automate_condition_if_list, auto to CommunityR.id.automate_action_list)) {
            val list = a.findViewById<androidx.recyclerview.widget.RecyclerView>(id)
            waitUntil("the device row") { list.childCount > 0 && views(list.getChildAt(0)).any { (it as? TextView)?.text?.endsWith("Lamp14") == true } }
            list.getChildAt(0).performClick()
            assertTrue(page(a)!!.startsWith("chooseDevice?selectedAddress=${lamp.id}&"))
            Host.idle()
        }
    }

    /** C2: an owner of the gateway home sees every entry of the settings menu; scene management opens the scene list. */
    @Test
    fun settingsMenuFollowsTheServerFlags() {
        signedIn()
        val settings = open(AIHomeSettingActivity::class.java)
        for (id in listOf(R.id.tv_ai_home_setting_scan, R.id.tv_ai_home_setting_my_gateway, R.id.tv_ai_home_setting_permission_manage,
                R.id.tv_ai_home_setting_scene_management, R.id.tv_ai_home_setting_auto_management)) assertTrue(settings.findViewById<View>(id).isShown)
        settings.findViewById<View>(R.id.tv_ai_home_setting_scene_management).performClick()
        assertEquals(SceneActivity::class.java.name, next(settings).component!!.className)
    }

    /** C3: a scanned third-party home code, confirmed, is bound at the stand-in. */
    @Test
    fun bindAThirdPartyHomeByQr() {
        signedIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        val settings = open(AIHomeSettingActivity::class.java)
        settings.findViewById<View>(R.id.tv_ai_home_setting_scan).performClick()
        Host.idle(500)
        val scan = next(settings)
        assertEquals(CaptureActivity::class.java.name, scan.component!!.className)
        shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("value", "TP-1001"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_sure).performClick()
        waitUntil("the home bound") { WebApi.getOpenHomeIds().value().first!!.any { it.customApartmentId == "TP-1001" } }
    }

    /** C4: the hub's menu opens the message record and the member permissions pages. */
    @Test
    fun hubMenuOpensMessagesAndPermissions() {
        signedIn()
        val hub = open(AIHomeActivity::class.java)
        for ((text, url) in listOf(R.string.message_record to "messages", R.string.permission_manage to "permissionsMemberList")) {
            hub.findViewById<View>(R.id.topbar_right).performClick()
            Host.idle(500)
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
            (views(menu).first { (it as? TextView)?.text?.toString() == hub.getString(text) }.parent as View).performClick()
            assertEquals(url, page(hub))
        }
    }

    /** C5: the home page shows the rooms as tabs and the home's scenes as shortcuts. */
    @Test
    fun homeShowsRoomTabsAndShortcutScenes() {
        signedIn()
        sceneTurningOn("Party", lamp("Lamp5"))
        val hub = open(AIHomeActivity::class.java)
        row(hub, "Lamp5 room", R.id.tabLayout)
        row(hub, "Party", R.id.image_scene)
    }

    /** C7: tapping a lamp's card opens its control page with the lamp's id and state. */
    @Test
    fun deviceCardOpensItsControlPage() {
        signedIn()
        val lamp = lamp("Lamp7")
        val hub = open(AIHomeActivity::class.java)
        (generateSequence(row(hub, "Lamp7", R.id.sl_device)) { it.parent as? View }.first { it.parent is androidx.recyclerview.widget.RecyclerView }).performClick()
        assertTrue(page(hub)!!.startsWith("simpleLights?deviceId=${lamp.id}&address=${lamp.address}&name=Lamp7"))
    }

    /** C9: a wired scene whose trigger panel reports it active shows the trigger tag. */
    @Test
    fun wiredSceneShowsItsTrigger() {
        signedIn()
        WebApi.createDevice(name = "Panel9", address = "PANEL9").value()
        WebApi.controlDevice("WiredSceneTrigger", "1", "PANEL9", "PANEL9").done()
        WebApi.createScene(name = "Cinema", protocol = GHSceneProtocol.KNX, metadata = GHSceneMetadata("PANEL9")).value()
        val hub = open(AIHomeActivity::class.java)
        row(hub, "Cinema", R.id.image_tag)
    }

    /** C10: the scene list opened for ordering (as a long press does) saves a dragged order at the stand-in. */
    @Test
    fun sceneOrderIsSaved() {
        signedIn()
        val lamp = lamp("Lamp10")
        val first = sceneTurningOn("First", lamp)
        val second = sceneTurningOn("Second", lamp)
        val list = open(SceneActivity::class.java, Intent().putExtra("order", true))
        row(list, "Second", R.id.iv_order)
        val recycler = list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycle_data)
        val adapter = recycler.adapter as SceneActivity.SceneAdapter2
        val at = { s: GHScene -> recycler.findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it.id == s.id })!! }
        adapter.draggableModule.itemTouchHelperCallback.onMoved(recycler, at(second), at(second).adapterPosition, at(first), at(first).adapterPosition, 0, 0)
        list.findViewById<View>(R.id.topbar_right).performClick()
        waitUntil("the order saved") { scenes().map { it.id }.let { it.indexOf(second.id) < it.indexOf(first.id) } }
    }

    /** C12: a member without the right to edit scenes opens one from the scene list read-only. */
    @Test
    fun memberOpensASceneReadOnly() {
        signedIn()
        sceneTurningOn("Noon", lamp("Lamp13"))
        signedIn("13500000001")
        val list = open(SceneActivity::class.java)
        Host.idle(1000)
        generateSequence(row(list, "Noon", R.id.image_scene)) { it.parent as? View }.first { it.parent is androidx.recyclerview.widget.RecyclerView }.performClick()
        val read = open(SceneInfoReadActivity::class.java, next(list))
        assertEquals("Noon", read.findViewById<EditText>(CommunityR.id.scene_name).text.toString())
    }

    /** C10: pulling the scene tab's list up loads the next page, again after a pull-down refresh. */
    @Test
    fun sceneTabLoadsTheNextPage() {
        signedIn()
        repeat(Constants.pageSize + 1) { WebApi.createScene(name = "S$it", icon = GHSceneType.Other).value() }
        val hub = open(AIHomeActivity::class.java)
        hub.buttonScene.performClick()
        val tab = hub.supportFragmentManager.fragments.filterIsInstance<SceneFragment>().single().requireView()
        val adapter = tab.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycle_data).adapter as SceneFragment.SceneAdapter2
        val layout = tab.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.layout_refresh)
        repeat(2) {
            if (it == 1) layout.autoRefresh()
            waitUntil("the first page") { adapter.data.size == Constants.pageSize }
            Host.idle(2000) // the refresh animation settles before the user pulls again
            layout.autoLoadMore()
            waitUntil("the next page") { adapter.data.size == Constants.pageSize + 1 }
            Host.idle(2000)
        }
    }

    /** A scene with a room, opened for editing, shows its room and keeps it when saved. */
    @Test
    fun editedSceneKeepsItsZone() {
        signedIn()
        val lamp = lamp("Lamp15")
        val scene = WebApi.createScene(name = "Tea", icon = GHSceneType.AtHome, zoneId = lamp.zoneId,
            actions = arrayOf(GHAction(GHActionType.write, GHActionTargetType.Device, lamp.id, "PowerSwitch", "1"))).value()
        val info = open(SceneInfoActivity::class.java, Intent().putExtra("fun", "modify").putExtra("Scene", com.google.gson.Gson().toJson(scene)))
        waitUntil("its room shown") { info.findViewById<TextView>(CommunityR.id.scene_zone).text.toString() == "Lamp15 room" }
        info.findViewById<View>(R.id.topbar_right).performClick()
        waitUntil("the scene saved") { info.isFinishing }
        assertEquals(lamp.zoneId, scenes().single { it.id == scene.id }.zoneId)
    }

    /** A linkage whose condition has only its "or" group opens read-only with its name and its condition. */
    @Test
    fun linkageWithOnlyAnOrGroupOpens() {
        signedIn()
        val at7 = GHCondition(GHConditionType.time, timeCondition = GHTimeCondition(arrayOf<Int?>(1), arrayOf<String?>("07:00")))
        val linkage = WebApi.createLinkage(name = "Dusk", type = GHLinkageType.Custom, status = GHLinkageStatus.Enable, actions = arrayOf(GHAction(GHActionType.pause, value = "30")),
            condition = GHCondition(GHConditionType.and, children = arrayOf(GHCondition(GHConditionType.or, children = arrayOf(at7))))).value()
        val read = open(AutomateInfoReadActivity::class.java, Intent().putExtra("funType", "modify").putExtra("automateId", linkage.id))
        waitUntil("the linkage shown") { read.findViewById<EditText>(CommunityR.id.custom_name).text.toString() == "Dusk" }
        assertEquals(1, read.findViewById<androidx.recyclerview.widget.RecyclerView>(CommunityR.id.automate_condition_if_list).adapter!!.itemCount)
    }
}
