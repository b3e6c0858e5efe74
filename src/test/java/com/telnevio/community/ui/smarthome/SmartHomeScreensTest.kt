/*
 * Drives the smart-home screens under Robolectric as a signed-in apartment owner, and checks both
 * what the screens show and what the StandIn server ends up holding. Each test first calls
 * signedIn, which registers a fresh phone, certifies it for its own apartment and logs in, so no
 * two tests share server data. Screens are built with open or Robolectric.buildActivity and driven
 * through row, click and tap. Robolectric records started activities rather than launching them,
 * so the next screen is read from the recorded Intent with next and opened explicitly. Saves
 * finish asynchronously, so server state is read through WebApi and polled with waitUntil.
 */
package com.telnevio.community.ui.smarthome

import com.telnevio.test.toast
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
import org.robolectric.shadows.ShadowDialog
import android.provider.Settings
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telnevio.community.R as CommunityR
import com.telnevio.community.ui.smarthome.apartment.ModifyZoneNameActivity
import com.telnevio.community.ui.smarthome.camera.AddCameraStep1Activity
import com.telnevio.community.ui.smarthome.scene.SceneInfoActivity

/** The smart-home screens driven as a user does, against the stand-in, signed in as an apartment's owner. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class SmartHomeScreensTest {

    private val server = StandIn.server

    /**
     * These counters live in the companion, so every test instance in the JVM shares them and each
     * signedIn call gets a phone and an apartment not used before in the run.
     */
    companion object {
        /**
         * Read and then incremented, so the first account's phone is this number as a string and
         * the next is one higher.
         */
        private var phones = 13600000000L
        /**
         * Indexes the six apartment suffixes used in signedIn, so one run can make at most six
         * signedIn calls before the index leaves the list.
         */
        private var apartments = 0
    }

    /**
     * A new account, owner (so administrator) of an apartment of its own, signed in through the service as the login
     * screens do, after the launcher ran (it stamps the protocol version that BaseActivity checks).
     */
    private fun signedIn(): NCService = SdkHost.service(RuntimeEnvironment.getApplication() as NCApplication).also { service ->
        val phone = (phones++).toString()
        // For example, the first call gets "apt-3-101" and the second gets "apt-3-102".
        val apartment = "apt-3-" + listOf("101", "102", "201", "202", "301", "302")[apartments++]
        // Registration needs the SMS code sent here; the next line reads it back from the server's
        // log with lastSmsCode.
        service.getSmsVerifyCode(phone, "86", type = GHVerifyType.Register).done()
        // The registration token is put on WebApi before the next call, because assetsProperties
        // goes through WebApi directly and not through the service.
        WebApi.requireInstance().authorization = service.registerUser(phone, "86", server.lastSmsCode(phone), "secret1", null).value().tokenInfo!!.token
        // Certifies the new account as Owner of its apartment, which is what makes it the
        // apartment's administrator.
        WebApi.assetsProperties(userType = CHUserType.Owner, assetsType = CHAssetsType.Apartment, assetsId = apartment).done()
        // Logs in with the password set at registration.
        service.loginByPassword(phone, "86", "secret1", true).value()
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
    }

    /**
     * Flattens the view tree depth-first, with each parent before its children. A layout holding
     * two TextViews yields three views. row uses this to search every view under the window.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The shown row (a view holding [text]) whose [id] child the user taps. */
    private fun row(a: Activity, text: String, id: Int): View {
        // Held outside the lambda, so the match found by the last successful poll is still
        // available after waitUntil returns.
        var found: View? = null
        // Polled because lists fill only after the server's answers arrive.
        waitUntil("\"$text\" shown") {
            // Keeps only shown TextViews whose text equals [text] exactly. From each one it climbs
            // the ancestors to the first that contains an [id] view and takes that view, and the
            // first match in tree order wins. If no ancestor contains [id], first throws
            // NoSuchElementException.
            found = views(a.window.decorView).filter { it.isShown && (it as? TextView)?.text?.toString() == text }
                .map { t -> generateSequence(t.parent as? View) { it.parent as? View }.first { it.findViewById<View>(id) != null }.findViewById<View>(id) }
                .firstOrNull()
            found != null
        }
        return found!!
    }

    /**
     * setClass retargets the given Intent, so an Intent recorded by next keeps its extras while
     * opening [cls]. setup runs the activity through its creation lifecycle, and Host.idle(500)
     * lets its startup requests settle.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().visible().get().also { Host.idle(500) }

    /**
     * Removes the oldest recorded started Intent and returns it, so each call consumes one Intent
     * and returns null once none are left.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

    private fun title(a: Activity) = a.findViewById<TextView>(R.id.topbar_title).text.toString()

    /** C1: the hub's tabs change the title, and the top-right icon opens the tab's "new" screen. */
    @Test
    fun hubTabsAndTheirAddButtons() {
        // Each test signs in a fresh owner before it opens any screen.
        signedIn()
        val hub = open(AIHomeActivity::class.java)
        // The hub opens on the home tab, which is titled with the aihome string.
        assertEquals(hub.getString(R.string.aihome), title(hub))
        hub.buttonScene.performClick()
        assertEquals(hub.getString(R.string.my_scene), title(hub))
        // On the scene tab, the top-right icon opens the preset-name screen.
        hub.findViewById<TextView>(R.id.topbar_right).performClick()
        assertEquals(AddPresetNameActivity::class.java.name, next(hub).component!!.className)
        // Lets the frame pass, so the next tap is not swallowed.
        Host.idle()
        hub.buttonAuto.performClick()
        hub.findViewById<TextView>(R.id.topbar_right).performClick()
        val auto = next(hub)
        assertEquals(AutomateInfoActivity::class.java.name, auto.component!!.className)
        // This is the same extra that emptyNamesAndWrongCodesAreRefused passes to open an empty
        // new-linkage form.
        assertEquals("new", auto.getStringExtra("funType"))
    }

    /** C13: the linkage tab lists linkages; its switch turns one off at the stand-in. */
    @Test
    fun linkageTabSwitchesALinkage() {
        signedIn()
        // Created directly through WebApi, so the list holds exactly one linkage. values()[0]
        // takes the first declared linkage type.
        WebApi.createLinkage(name = "Night", type = GHLinkageType.values()[0], status = GHLinkageStatus.Enable,
            actions = arrayOf(), condition = GHCondition()).value()
        val hub = open(AIHomeActivity::class.java)
        hub.buttonAuto.performClick()
        val switch = row(hub, "Night", R.id.switch_button) as CompoundButton
        // An enabled linkage shows its switch on.
        assertTrue(switch.isChecked)
        switch.performClick()
        // single() also requires that only one linkage exists. The check polls until the server
        // reports the linkage as Unable.
        waitUntil("the linkage off") { WebApi.getLinkageList().value().first!!.single().status == GHLinkageStatus.Unable }
    }


    /**
     * Room names in the server's order; the reordering check depends on this order.
     */
    private fun zones() = WebApi.getZoneList().value().first!!.map { it.name }

    /** Taps the view [id] of [a], then lets the frame pass (ButterKnife takes one tap a frame). */
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { Host.idle(200) }

    /** Taps the list row holding [v]. */
    private fun tap(v: View) = generateSequence(v) { it.parent as? View }.first { it.parent is RecyclerView }.performClick().also { Host.idle(200) }

    /** C15: a room added from the presets, renamed, moved to the top of the list, then deleted, each at the stand-in. */
    @Test
    fun roomsAreAddedRenamedOrderedDeleted() {
        signedIn()
        // Seeds one room, so the room added from the presets is expected to follow it.
        WebApi.createZone("Hall").value()
        // Built without open, so the controller is kept and pause().resume() can return to this
        // screen later.
        val screen = Robolectric.buildActivity(ZoneActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ZoneActivity::class.java)).setup().visible()
        val rooms = screen.get()
        // Waits until Hall is shown before the first tap.
        row(rooms, "Hall", R.id.tv_zone)
        click(rooms, R.id.btn_add)
        // Opens the Intent the rooms screen recorded, with its extras.
        val names = open(AddPresetNameActivity::class.java, next(rooms))
        // The kitchen name is read from resources, so the check follows the app's own string.
        val kitchen = names.getString(R.string.kitchen)
        tap(row(names, kitchen, R.id.text_content))
        click(names, R.id.btn_complete)
        // The new room must come after Hall.
        waitUntil("the room added") { zones() == listOf("Hall", kitchen) }
        screen.pause().resume() // back on the rooms screen
        tap(row(rooms, kitchen, R.id.tv_zone))
        val rename = open(ModifyZoneNameActivity::class.java, next(rooms))
        rename.findViewById<EditText>(R.id.edit_name).setText("Pantry")
        click(rename, R.id.topbar_right)
        waitUntil("the room renamed") { zones() == listOf("Hall", "Pantry") }
        // Brings the rooms screen back again so it shows the new name.
        screen.pause().resume()
        row(rooms, "Pantry", R.id.tv_zone)
        // The first top-right tap enters reordering; the second tap, after the move, saves the
        // order.
        click(rooms, R.id.topbar_right)
        val list = rooms.findViewById<RecyclerView>(R.id.recycle_data)
        // Looks up the holders at positions 0 and 1, which requires both rows to be laid out. The
        // onMoved call that follows drags row 1 (Pantry) onto row 0.
        val at = { i: Int -> list.findViewHolderForAdapterPosition(i)!! }
        (list.adapter as BaseQuickAdapter<*, *>).draggableModule.itemTouchHelperCallback.onMoved(list, at(1), 1, at(0), 0, 0, 0)
        click(rooms, R.id.topbar_right)
        // After the drag, the server must hold Pantry first and Hall second.
        waitUntil("the order saved") { zones() == listOf("Pantry", "Hall") }
        tap(row(rooms, "Pantry", R.id.tv_zone))
        // The same rename screen carries the delete button.
        val delete = open(ModifyZoneNameActivity::class.java, next(rooms))
        click(delete, R.id.button_delete)
        // Delete asks for confirmation, and the latest dialog's confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_sure).performClick()
        waitUntil("the room deleted") { zones() == listOf("Hall") }
    }

    /** The screens' own checks: empty room, scene and linkage names and a short camera code are refused with their messages; nothing is sent. */
    @Test
    fun emptyNamesAndWrongCodesAreRefused() {
        signedIn()
        // Opened with no extras, so the name field is empty.
        val room = open(ModifyZoneNameActivity::class.java)
        click(room, R.id.topbar_right)
        assertEquals(room.getString(R.string.please_input_zone), toast())
        // The type extra selects which presets the screen offers; nothing is chosen before
        // Complete is tapped.
        val names = open(AddPresetNameActivity::class.java, Intent().putExtra("type", 1021))
        click(names, R.id.btn_complete)
        // The refusal message is tip_pre_choose followed by the screen's title.
        assertEquals(names.getString(R.string.tip_pre_choose) + title(names), toast())
        // The top-right icon opens a dialog for a custom name.
        click(names, R.id.topbar_right)
        val custom = ShadowDialog.getLatestDialog()
        // Confirms the dialog with nothing typed.
        custom.findViewById<View>(R.id.btn_dialog_sure).performClick().also { Host.idle(200) }
        // Only the message's prefix and suffix are fixed, so only these are compared.
        assertTrue(toast(), toast()!!.startsWith(names.getString(R.string.tip_pre_input)) && toast()!!.endsWith(names.getString(R.string.room_name)))
        // The dialog stays open and no room reaches the server.
        assertTrue(custom.isShowing && zones().isEmpty())
        // The scene arrives named Dawn as JSON, and its name field is cleared next, so the refusal
        // comes from the empty field and not from a missing extra.
        val scene = open(SceneInfoActivity::class.java, Intent().putExtra("fun", "new").putExtra("Scene", com.google.gson.Gson().toJson(GHScene().apply { name = "Dawn" })))
        scene.findViewById<EditText>(CommunityR.id.scene_name).setText("")
        click(scene, R.id.topbar_right)
        assertEquals(scene.getString(R.string.scene_name_to_empty), toast())
        assertTrue(WebApi.getSceneList().value().first!!.isEmpty())
        val linkage = open(AutomateInfoActivity::class.java, Intent().putExtra("funType", "new"))
        click(linkage, R.id.topbar_right)
        assertEquals(linkage.getString(R.string.auto_empty_name), toast())
        assertTrue(WebApi.getLinkageList().value().first!!.isEmpty())
        val app = RuntimeEnvironment.getApplication()
        // Location mode is switched on before the camera screen opens.
        Settings.Secure.putInt(app.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
        val camera = open(AddCameraStep1Activity::class.java)
        camera.findViewById<EditText>(R.id.edit_name).setText("Porch")
        camera.findViewById<EditText>(R.id.edit_sn).setText("123456789")
        // A two-digit code is too short, so the screen refuses it.
        camera.findViewById<EditText>(R.id.edit_code).setText("12")
        click(camera, R.id.btn_next)
        assertEquals(camera.getString(R.string.please_input_code), toast())
        // No further screen is started and no device is created.
        assertTrue(shadowOf(camera).nextStartedActivity == null && WebApi.getDeviceList().value().first!!.isEmpty())
    }
}
