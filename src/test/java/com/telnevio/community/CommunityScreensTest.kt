package com.telnevio.community

import com.telnevio.test.toast
import android.app.Activity
import android.app.Dialog
import com.telnevio.community.ui.dialog.AlertDialog
import com.telnevio.community.ui.property.AuthenticationChooseActivity
import com.telnevio.community.ui.property.CertificateActivity
import com.telnevio.community.ui.property.ChooseHouseActivity
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.ui.personal.ModifyUserNameActivity
import android.widget.CheckBox
import android.widget.TextView
import com.telnevio.community.ui.setting.LogoffActivity
import com.telnevio.community.ui.setting.security.ChangePasswordActivity
import com.telnevio.community.ui.setting.security.LogoffCheckActivity
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowToast
import com.telnevio.aihomelib.model.getUserInfo
import com.telnevio.community.ui.login.LoginBySMSActivity
import com.telnevio.community.ui.property.ApartmentActivity
import com.telnevio.community.ui.setting.SettingActivity
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.communitylib.model.assetsProperties
import com.telnevio.test.done
import org.junit.Assert.assertTrue
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.community.ui.pass.AddInvitationActivity
import com.telnevio.community.ui.pass.InvitationActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.RadioGroup
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.community.ui.pass.OpenDoorActivity
import com.telnevio.communitylib.model.getQRCode
import com.telnevio.communitylib.service.NCService
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import unnamed.IntentKey
import java.io.File

/** The community screens (jobs D1-D23), each opened by its intent and driven like a user against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class CommunityScreensTest {
    private val server = StandIn.server
    private val app get() = RuntimeEnvironment.getApplication() as NCApplication

    /** The service, with a new user signed in through it, the app past its launcher (as LauncherActivity marks it); the phone. */
    private fun signedIn(): Pair<NCService, String> {
        // Set before signing in, so the mark is already there when any screen below is built.
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        // Returns the service together with the phone SdkHost signed in with, so tests can
        // destructure the pair.
        return SdkHost.service(app).let { it to SdkHost.signIn(it) }
    }

    private fun qrText(bitmap: Bitmap): String {
        // getPixels fills one ARGB int per pixel, row by row with a stride equal to the width,
        // which is the layout RGBLuminanceSource reads.
        val px = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        // QRCodeReader.decode throws NotFoundException when the bitmap holds no readable code.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, px)))).text
    }

    @Test
    fun d5OpenDoorShowsTheStandInsQrCodeAndPlaysTheWavePass() {
        signedIn()
        val screen = Robolectric.buildActivity(OpenDoorActivity::class.java,
            Intent(app, OpenDoorActivity::class.java).putExtra(IntentKey.QRCODE.key, true)).setup().visible().get()
        val image = screen.findViewById<ImageView>(R.id.image_content)
        val code = WebApi.getQRCode().value()!!.content!!
        // The safe cast keeps the wait polling while the image has no bitmap drawable; comparing
        // with == true is needed because the chain may be null.
        waitUntil("the stand-in's QR code drawn") { (image.drawable as? BitmapDrawable)?.bitmap?.let { qrText(it) == code } == true }
        screen.findViewById<RadioGroup>(R.id.pass_type_group).check(R.id.button_wave)
        val wave = File(screen.getExternalFilesDir("wave"), "unlockWave.wav")
        // Clicks the image on every poll until the file appears in the app's external wave folder.
        waitUntil("the wave pass written") { image.performClick(); wave.exists() }
        // mediaPlayer is a private field of the screen and is read by reflection, so the name here
        // must match the activity's field.
        waitUntil("the wave pass playing") { ReflectionHelpers.getField<MediaPlayer>(screen, "mediaPlayer").isPlaying }
    }

    @Test
    fun d6AVisitorInvitedIsListed() {
        signedIn()
        val list = Robolectric.buildActivity(InvitationActivity::class.java, Intent(app, InvitationActivity::class.java)).setup().visible().get()
        list.findViewById<View>(R.id.btn_add).performClick()
        // The intent that btn_add started is taken from the list's shadow and built below as a
        // separate activity.
        val opened = shadowOf(list).nextStartedActivity
        val add = Robolectric.buildActivity(AddInvitationActivity::class.java, opened).setup().visible().get()
        add.findViewById<EditText>(R.id.edit_text_visitor_name).setText("Ann Guest")
        add.findViewById<EditText>(R.id.edit_text_visitor_phone).setText("13811112222")
        add.findViewById<EditText>(R.id.edit_text_visitor_number).setText("2")
        add.findViewById<View>(R.id.edit_visitor_time).performClick()
        (ShadowDialog.getLatestDialog().window!!.decorView.find { it is Button } as Button).performClick()
        add.findViewById<View>(R.id.btn_submit).performClick()
        // The screen finishing marks the submission as done, after which its result code is
        // checked.
        waitUntil("the visitor recorded") { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // The result is handed to the list by hand, since the two activities were built
        // separately; the list is then polled until the visitor appears.
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, null)
        val adapter = list.findViewById<RecyclerView>(R.id.recycle_data).adapter as InvitationActivity.InvitationAdapter
        waitUntil("the visitor listed") { adapter.data.any { it.name == "Ann Guest" && it.mobilePhone == "13811112222" } }
        // No plate number was entered, so none must be stored.
        assertTrue(adapter.data.first { it.name == "Ann Guest" }.plateNumber.isNullOrEmpty())
    }

    @Test
    fun d12TheDefaultHomeIsSwitchedAndEntered() {
        val (service, _) = signedIn()
        // Certifying a second apartment to this user makes the homes list hold two entries.
        WebApi.assetsProperties(userType = CHUserType.Owner, assetsType = CHAssetsType.Apartment, assetsId = "apt-3-202").done()
        val screen = Robolectric.buildActivity(ApartmentActivity::class.java, Intent(app, ApartmentActivity::class.java)).setup().visible().get()
        waitUntil("both homes listed") { screen.adapter.data.size == 2 }
        // Comparing with false skips any row whose flag is null as well as the current default.
        val other = screen.adapter.data.indexOfFirst { it.isDefault == false }
        val otherId = screen.adapter.data[other].id
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the !!
        // fails the test if the row is off screen.
        screen.recycleApartment.findViewHolderForAdapterPosition(other)!!.itemView.findViewById<View>(R.id.btn_set).performClick()
        waitUntil("the list shows it") { screen.adapter.data.single { it.isDefault == true }.id == otherId }
        // asked once the switch is done: the app's own list of homes is refilled by this call
        assertEquals(otherId, service.getAllUserAssets().value().single { it.isDefault == true }.id)
        screen.findViewById<View>(R.id.btn_come_in).performClick()
        // Entering the chosen home makes it the service's current asset and finishes the screen
        // with RESULT_OK.
        assertEquals(otherId, service.currentAsset!!.id)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun d16SettingsLogoutEndsTheSessionAndOpensLogin() {
        signedIn()
        // The token is kept so it can be tried again after logout, to show the server ended the
        // session and not just the client.
        val token = WebApi.requireInstance().authorization
        val screen = Robolectric.buildActivity(SettingActivity::class.java, Intent(app, SettingActivity::class.java)).setup().visible().get()
        screen.findViewById<View>(R.id.tv_setting_logout).performClick()
        // Confirms the logout through the dialog's sure button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_sure).performClick()
        var next: Intent? = null
        waitUntil("the login screen opened") { shadowOf(screen).nextStartedActivity?.also { next = it } != null }
        assertEquals(LoginBySMSActivity::class.java.name, next!!.component!!.className)
        // The old token is restored after logout; the call failing shows the session is over on
        // the server too.
        WebApi.requireInstance().authorization = token
        assertTrue(runCatching { WebApi.getUserInfo().value() }.isFailure)
    }

    @Test
    fun d18PasswordChangeChecksTheOldOne() {
        val (service, phone) = signedIn()
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java, Intent(app, ChangePasswordActivity::class.java)).setup().visible().get()
        val old = screen.findViewById<MyCustomEditText>(R.id.et_change_pwd_pwd_old).editText
        val new = screen.findViewById<MyCustomEditText>(R.id.et_change_pwd_pwd_new).editText
        val commit = screen.findViewById<View>(R.id.btn_change_pwd_commit)
        // With the new password left empty, the commit must be refused with the
        // input_correct_password toast.
        old.setText("secret1"); commit.performClick()
        waitUntil("the empty new password refused") { toast() == screen.getString(R.string.input_correct_password) }
        old.setText("wrong99"); new.setText("better22"); commit.performClick()
        // Two toasts in all: the empty-password one and the refusal of the wrong old password,
        // while the screen stays open.
        waitUntil("the wrong old password refused") { ShadowToast.shownToastCount() == 2 }
        assertFalse(screen.isFinishing)
        old.setText("secret1"); commit.performClick()
        waitUntil("the password changed") { screen.isFinishing }
        // value() throws if this login fails, so this line alone checks that the new password
        // works.
        service.loginByPassword(phone, "86", "better22", true).value()
    }

    @Test
    fun d19AccountDeletedAfterTheChecksAndTheSmsCode() {
        val (service, phone) = signedIn()
        val check = Robolectric.buildActivity(LogoffCheckActivity::class.java, Intent(app, LogoffCheckActivity::class.java)).setup().visible().get()
        val next = check.findViewById<View>(R.id.btn_next)
        // The next button is waited for until enabled before it is clicked.
        waitUntil("the checks passed") { next.isEnabled }
        next.performClick()
        val screen = Robolectric.buildActivity(LogoffActivity::class.java, shadowOf(check).nextStartedActivity).setup().visible().get()
        // Deletion stays disabled until the policy checkbox is ticked.
        assertFalse(screen.findViewById<View>(R.id.btn_logoff).isEnabled)
        screen.findViewById<CheckBox>(R.id.checkbox_logoff_read_policy).isChecked = true
        screen.findViewById<View>(R.id.btn_logoff).performClick()
        // The code recorded at registration is noted, so the wait below can tell when the deletion
        // code replaces it.
        val registerCode = server.lastSmsCode(phone)
        // Confirming this dialog opens the SMS dialog, which is then the latest dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_sure).performClick()
        val sms = ShadowDialog.getLatestDialog()
        waitUntil("the SMS code sent") { server.lastSmsCode(phone) != registerCode }
        sms.findViewById<EditText>(R.id.edit_sms_code).setText(server.lastSmsCode(phone))
        sms.findViewById<View>(R.id.btn_sure).performClick()
        var done: Dialog? = null
        // Only a showing AlertDialog counts, so the earlier dialogs that are still in the shown
        // list are not taken for the final one.
        waitUntil("the account deleted") { ShadowDialog.getShownDialogs().lastOrNull { it is AlertDialog && it.isShowing }.also { done = it } != null }
        done!!.findViewById<View>(R.id.btn_dialog_sure).performClick()
        assertEquals(LoginBySMSActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Logging in with the original password must fail once the account is gone.
        assertTrue(runCatching { service.loginByPassword(phone, "86", "secret1", true).value() }.isFailure)
    }

    @Test
    fun d11NicknameChanged() {
        signedIn()
        val screen = Robolectric.buildActivity(ModifyUserNameActivity::class.java,
            Intent(app, ModifyUserNameActivity::class.java).putExtra("name", "Old")).setup().visible().get()
        val edit = screen.findViewById<EditText>(R.id.modify_user_name_edit)
        // A blank name is tried first, to check the input_nick_name refusal before the real save.
        edit.setText("")
        screen.findViewById<View>(R.id.topbar_right).performClick()
        waitUntil("an empty name refused") { toast() == screen.getString(R.string.input_nick_name) }
        edit.setText("Nina")
        screen.findViewById<View>(R.id.topbar_right).performClick()
        waitUntil("the name saved") { screen.isFinishing }
        // The new name must come back to the caller under modifiedName and also be saved on the
        // server.
        assertEquals("Nina", shadowOf(screen).resultIntent.getStringExtra("modifiedName"))
        assertEquals("Nina", WebApi.getUserInfo().value().nickName)
    }

    @Test
    fun d13APropertyCertified() {
        val (service, phone) = signedIn()
        val choose = Robolectric.buildActivity(AuthenticationChooseActivity::class.java, Intent(app, AuthenticationChooseActivity::class.java)
            .putExtra(IntentKey.COMMUNITY_ID.key, "comm1").putExtra(IntentKey.CUSTOMER_ID.key, "cust1")).setup().visible().get()
        choose.findViewById<View>(R.id.layout_residential_certification).performClick()
        val cert = Robolectric.buildActivity(CertificateActivity::class.java, shadowOf(choose).nextStartedActivity).setup().visible().get()
        cert.findViewById<View>(R.id.text_choosed_property).performClick()
        val opened = shadowOf(cert).nextStartedActivity
        val house = Robolectric.buildActivity(ChooseHouseActivity::class.java, opened).setup().visible().get()
        val grid = house.findViewById<RecyclerView>(R.id.house_list)
        var room = -1
        // room is assigned inside the predicate, so the index found on the passing poll is kept;
        // -1 means the room is not listed yet.
        waitUntil("the rooms listed") { room = (grid.adapter as ChooseHouseActivity.HouseListAdapter).data.indexOfFirst { it.id == "apt-1-202" }; room >= 0 }
        grid.findViewHolderForAdapterPosition(room)!!.itemView.performClick()
        house.findViewById<View>(R.id.topbar_right).performClick()
        // The house screen's result intent, which carries the chosen room, is delivered to the
        // certification screen by hand.
        shadowOf(cert).receiveResult(opened, Activity.RESULT_OK, shadowOf(house).resultIntent)
        cert.findViewById<EditText>(R.id.owner_name).setText("Li Lei")
        // The code recorded so far is noted, so a change shows that the certification code was
        // sent.
        val before = server.lastSmsCode(phone)
        val code = cert.findViewById<MyCustomEditText>(R.id.edit_verification)
        code.getChildAt(code.childCount - 1).performClick() // its "get code" button
        waitUntil("the SMS code sent") { server.lastSmsCode(phone) != before }
        code.editText.setText(server.lastSmsCode(phone))
        cert.findViewById<View>(R.id.btn_certificate).performClick()
        var next: Intent? = null
        waitUntil("the homes screen opened") { shadowOf(cert).nextStartedActivity?.also { next = it } != null }
        assertEquals(ApartmentActivity::class.java.name, next!!.component!!.className)
        assertTrue(service.getAllUserAssets().value().any { it.buildingName == "Building 1" && it.name == "Room 202" })
    }
}

/** The first view under this one (itself included) that matches. */
fun View.find(match: (View) -> Boolean): View? = when {
    // A match on the view itself wins before any of its children are searched.
    match(this) -> this
    // The sequence stops at the first child subtree that yields a match, so later children are not
    // searched.
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).find(match) }.firstOrNull()
    else -> null
}
