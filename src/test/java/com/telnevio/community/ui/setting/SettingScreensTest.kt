/*
 * Robolectric tests drive the property, account and settings screens the way a user would, and
 * check the result both on screen and at the server. Each test first signs in a new account
 * through SdkHost, then opens activities with Robolectric's controller, clicks views and polls
 * with waitUntil until the expected text, toast or finishing state appears. When one screen starts
 * another, the test takes the started intent from the starting activity's shadow and opens the
 * target with that same intent. Server-side effects are read back through WebApi calls after the
 * UI action, and SMS codes are read from the StandIn server.
 */
package com.telnevio.community.ui.setting

import com.telnevio.test.toast
import android.Manifest
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHCertificateType
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.aihomelib.model.getDeviceList
import com.telnevio.aihomelib.model.getUserInfo
import com.telnevio.aihomelib.model.identifyUser
import com.telnevio.aihomelib.model.wechatBind
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.community.ui.personal.ModifyPhoneActivity
import com.telnevio.community.ui.property.CertificateActivity
import com.telnevio.community.ui.property.InputMacActivity
import com.telnevio.community.ui.property.ParkingActivity
import com.telnevio.community.ui.setting.font.SetFontSizeActivity
import com.telnevio.community.ui.setting.name.AssociatedAccountsActivity
import com.telnevio.community.ui.setting.name.RealNameInfoActivity
import com.telnevio.community.ui.setting.old.CsvDetailActivity
import com.telnevio.community.ui.setting.old.CsvListActivity
import com.telnevio.community.ui.setting.security.AccountSecurityActivity
import com.telnevio.community.ui.widget.MyCustomEditText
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.IntentKey
import zxing.activity.CaptureActivity
import java.io.File

/** The property, account and setting screens (jobs D14, D15, D17, D20-D23, and the phone change), driven against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class SettingScreensTest {
    /**
     * SMS codes sent during sign-up, certification, binding and phone change are read back from
     * this shared server.
     */
    private val server = StandIn.server
    /**
     * This is a getter rather than a stored value, so each test reads the application Robolectric
     * created for it.
     */
    private val app get() = RuntimeEnvironment.getApplication() as NCApplication

    /** The service, with a new user signed in through it, the app past its launcher; the phone. */
    private fun signedIn(): Pair<NCService, String> {
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        // Returns the service together with the phone that SdkHost.signIn used, so tests can
        // request SMS codes for that same account.
        return SdkHost.service(app).let { it to SdkHost.signIn(it) }
    }

    /** A new account, the first owner (so the smart home's administrator) of [apartment], signed in through the service. */
    private fun ownerOf(apartment: String): NCService = SdkHost.service(app).also { service ->
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        // Each apartment gets its own phone number from its digits, so "apt-3-101" gives
        // "13500003101".
        val phone = "1350000" + apartment.filter { it.isDigit() }
        service.getSmsVerifyCode(phone, "86", type = GHVerifyType.Register).done()
        // The new user's token is put on WebApi before the next call, so the assetsProperties
        // request runs as this user and makes them the apartment's owner.
        WebApi.requireInstance().authorization = service.registerUser(phone, "86", server.lastSmsCode(phone), "secret1", null).value().tokenInfo!!.token
        WebApi.assetsProperties(userType = CHUserType.Owner, assetsType = CHAssetsType.Apartment, assetsId = apartment).done()
        // The service logs in only after ownership is recorded, with the password used at
        // registration.
        service.loginByPassword(phone, "86", "secret1", true).value()
    }

    /**
     * setClass lets a caller pass an intent taken from another screen's started activities; setup
     * runs the create, start and resume steps before the view is made visible.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, intent: Intent = Intent()) =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().visible().get()

    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun d14ParkingListEmptyForANewOwnerAndTheAddIconScansAndACertifiedSpaceListed() {
        val (service, phone) = signedIn()
        val screen = open(ParkingActivity::class.java)
        // The view lookup is null-safe because the empty view may not exist or be shown until the
        // list has loaded.
        waitUntil("the empty list shown") { screen.findViewById<TextView>(R.id.text_no_data)?.isShown == true }
        assertEquals(screen.getString(R.string.no_parking), text(screen, R.id.text_no_data))
        // Camera permission is granted before the tap, since the test expects the scanner to start
        // straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        screen.findViewById<View>(R.id.topbar_right).performClick()
        var scan: Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is kept in scan the first
        // time it appears.
        waitUntil("the scanner opened") { shadowOf(screen).nextStartedActivity?.also { scan = it } != null }
        assertEquals(CaptureActivity::class.java.name, scan!!.component!!.className)
        assertEquals(IntentKey.AUTH_PARK.key, scan!!.getStringExtra(IntentKey.VALUE.key))
        val capture = open(CaptureActivity::class.java, scan!!)
        // Feeds the decoder a JSON code holding community and customer ids, as if the scanner had
        // read it.
        capture.onDecoded("""{"communityId":"comm1","customerId":"cust1"}""") // the estate's code read
        val cert = open(CertificateActivity::class.java, shadowOf(capture).nextStartedActivity)
        waitUntil("the estate shown") { text(cert, R.id.text_community_name) == "Sunrise Gardens" }
        // that screen offers no parking space to choose, so the space is certified through the service's certification call
        service.getSmsVerifyCode(phone, "86", type = GHVerifyType.Certificate).done()
        // Certifies the parking space using the latest SMS code the server recorded for this phone
        // after the Certificate request.
        service.getAssetsProperties("Li Lei", phone, server.lastSmsCode(phone), CHAssetsType.ParkingSpace, "B1-003").done()
        // A new ParkingActivity is opened so the list is fetched again after the certification.
        val rows = open(ParkingActivity::class.java).findViewById<RecyclerView>(R.id.recycle_data)
        waitUntil("the space listed") { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.text_id_value)?.text?.toString() == "Space B1-003" }
        assertEquals(1, rows.adapter!!.itemCount)
    }

    @Test
    fun d15DeviceAddedByMac() {
        ownerOf("apt-3-101")
        val screen = open(InputMacActivity::class.java)
        screen.findViewById<EditText>(R.id.edit_mac).setText("00AABBCCDDEEFF01")
        screen.findViewById<View>(R.id.topbar_right).performClick()
        // The screen finishing is taken as the sign that the add request succeeded.
        waitUntil("the device added") { screen.isFinishing }
        // Checks at the server that the device list now holds an entry whose address is the MAC
        // typed above.
        assertTrue(WebApi.getDeviceList().value().first!!.any { it.address == "00AABBCCDDEEFF01" })
    }

    @Test
    fun d17WechatUnbound() {
        val (service, phone) = signedIn()
        service.getSmsVerifyCode(phone, "86", type = GHVerifyType.Bind).done()
        WebApi.wechatBind(phone, "86", code = "oWechat$phone:1", smsCode = server.lastSmsCode(phone)).value()
        // User info is refreshed after the bind, so the security screen opens showing the bound
        // status.
        service.fetchUserInfo().done()
        val screen = open(AccountSecurityActivity::class.java)
        assertEquals(screen.getString(R.string.bound), text(screen, R.id.tv_security_wechat_bind_status))
        screen.findViewById<View>(R.id.tv_security_wechat_bind_title).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_sure).performClick()
        waitUntil("shown unbound") { text(screen, R.id.tv_security_wechat_bind_status) == screen.getString(R.string.unbound) }
        // The unbind is checked at the server as well as on screen: the user's wechatOpenid is now
        // null.
        assertNull(WebApi.getUserInfo().value().wechatOpenid)
        screen.findViewById<View>(R.id.tv_security_wechat_bind_title).performClick() // bound again: past the network check to WeChat
        Host.idle()
        // With WeChat not installed on the Robolectric device, tapping bind again ends in this
        // toast.
        assertEquals(screen.getString(R.string.wx_not_installed), toast())
    }

    @Test
    fun d20RealNameAndTheAccountsUnderIt() {
        val (_, first) = signedIn()
        WebApi.identifyUser(first, name = "Li Lei", certificateNumber = "11010519491231002X", certificateType = GHCertificateType.CN).value()
        val (service, phone) = signedIn()
        // Both accounts are identified with the same name and certificate number; the second one
        // is signed in, so the first becomes its associated account.
        WebApi.identifyUser(phone, name = "Li Lei", certificateNumber = "11010519491231002X", certificateType = GHCertificateType.CN).value()
        service.fetchUserInfo().done()
        val info = open(RealNameInfoActivity::class.java)
        // The name keeps its first character and masks the rest: "Li Lei" has six characters,
        // giving "L*****".
        assertEquals("L*****", text(info, R.id.tv_auth_real_name_value))
        // The 18-character number keeps its first four and last four characters, with ten
        // asterisks between them.
        assertEquals("1101**********002X", text(info, R.id.tv_auth_card_number_value))
        assertEquals(info.getString(R.string.ID_type_CN), text(info, R.id.tv_auth_card_type_value))
        val accounts = open(AssociatedAccountsActivity::class.java)
        val list = accounts.findViewById<RecyclerView>(R.id.rv_associated_other_account).adapter as AssociatedAccountsActivity.AccountAdapter
        // Only the other account is listed; the signed-in phone itself does not appear.
        waitUntil("the other account listed") { list.data.map { it.mobilePhone } == listOf(first) }
    }

    @Test
    fun d21AboutChecksTheVersionAndOpensTheLegalPages() {
        signedIn()
        val screen = open(AboutActivity::class.java)
        screen.findViewById<View>(R.id.text_update).performClick()
        // The version check reports that the installed build is already the latest.
        waitUntil("up to date") { toast() == screen.getString(R.string.its_latest_version) }
        screen.findViewById<View>(R.id.text_policy).performClick()
        val page = shadowOf(screen).nextStartedActivity
        assertEquals(screen.getString(R.string.privacy_policy), page.getStringExtra(IntentKey.TITLE.key))
        assertTrue(page.getStringExtra(IntentKey.URL.key)!!.startsWith("https://"))
    }

    @Test
    fun d22PermissionsShownAndTheBigFontApplied() {
        signedIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val perms = open(SystemPermissionActivity::class.java)
        val rows = perms.findViewById<RecyclerView>(R.id.recycle_permission)
        // Scrolling makes sure the row at adapter position 3, which the test expects to be the
        // camera row, gets bound.
        rows.scrollToPosition(3)
        var camera: View? = null
        waitUntil("the camera row shown") { rows.findViewHolderForAdapterPosition(3)?.itemView.also { camera = it } != null }
        assertEquals(perms.getString(R.string.allowed), camera!!.findViewById<TextView>(R.id.text_status).text.toString())
        perms.findViewById<View>(R.id.tv_message).performClick()
        val notify = shadowOf(perms).nextStartedActivity
        // The notification-settings intent names this app's package as its extra.
        assertEquals(app.packageName, notify.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        perms.findViewById<View>(R.id.tv_help).performClick()
        open(HelpActivity::class.java, shadowOf(perms).nextStartedActivity)
        val font = open(SetFontSizeActivity::class.java)
        // Selects the row at position 1; after confirmation the stored scale is expected to be
        // 1.25.
        font.findViewById<RecyclerView>(R.id.rv_set_font_size_list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        font.findViewById<View>(R.id.btn_set_font_size_action).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_sure).performClick()
        assertTrue(font.isFinishing)
        assertEquals(1.25f, SharePreferenceUtils.getFontScale())
        // A HelpActivity opened after the change starts with the stored font scale in its
        // configuration.
        assertEquals(1.25f, open(HelpActivity::class.java).resources.configuration.fontScale)
    }

    @Test
    fun d23TheLogFilesListedAndRead() {
        signedIn()
        // The CSV is written to the logger folder before the list opens, so it becomes row 0.
        File(app.getExternalFilesDir("logger"), "2026-12-16.csv").writeText("time,event\n07:00,login\n")
        val about = open(AboutActivity::class.java)
        // A long press on the entrance image opens the log list.
        about.findViewById<View>(R.id.image_entrance).performLongClick()
        val list = open(CsvListActivity::class.java, shadowOf(about).nextStartedActivity)
        val rows = list.findViewById<RecyclerView>(R.id.recycle_list)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = open(CsvDetailActivity::class.java, shadowOf(list).nextStartedActivity)
        waitUntil("the file shown") { text(detail, R.id.text_csv) == "time,event\n07:00,login\n" }
    }

    @Test
    fun modifyPhoneChangesTheLoginPhone() {
        val (service, phone) = signedIn()
        val screen = open(ModifyPhoneActivity::class.java)
        // The new number keeps the old one's last eight digits behind "139", so "13800001234"
        // becomes "13900001234".
        val newPhone = "139" + phone.takeLast(8)
        val phoneEdit = screen.findViewById<MyCustomEditText>(R.id.et_modify_phone_phone).editText
        val commit = screen.findViewById<View>(R.id.btn_modify_phone_commit)
        phoneEdit.setText(newPhone)
        val code = screen.findViewById<MyCustomEditText>(R.id.et_modify_phone_code)
        // The last child of the code field is tapped as its send-code control.
        code.getChildAt(code.childCount - 1).performClick()
        waitUntil("the SMS code sent") { server.lastSmsCode(newPhone) != null }
        code.editText.setText(server.lastSmsCode(newPhone))
        // The commit button is expected to be enabled once both the phone and the code are filled
        // in.
        assertTrue(commit.isEnabled)
        commit.performClick()
        waitUntil("the phone changed") { screen.isFinishing }
        assertEquals(newPhone, WebApi.getUserInfo().value().mobilePhone)
        // Logging in with the new phone and the old password shows that the login phone itself
        // changed.
        service.loginByPassword(newPhone, "86", "secret1", true).value()
    }
}
