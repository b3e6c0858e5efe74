/*
 * Drives the login, registration and password screens the way a user does, against the StandIn
 * server, and checks each screen's toasts, the screen it opens next and the result it returns.
 * Every test first goes through open(), which forces the SDK service into existence, sets the
 * launch mark and builds the screen. Screens the app then starts are read with next() and built
 * with opened(), which keeps their controllers so finished() can tear them down. Codes come from
 * the server's last SMS record, and signsIn() checks a new password straight through WebApi.
 */
package com.telnevio.community.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.community.ui.main.MainActivity
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.util.ToastUtil
import com.telnevio.communitylib.service.NCService
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import com.telnevio.test.done
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController
import com.telnevio.community.util.ActivityStackManager
import android.widget.CheckBox
import android.widget.EditText
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.login
import unnamed.AppInfoUtils
import com.telnevio.community.ui.dialog.IPDialog
import com.telnevio.community.ui.login.pwd.ForgetPasswordActivity
import com.telnevio.community.ui.login.pwd.ResetPasswordActivity
import com.telnevio.community.ui.login.pwd.SetPasswordActivity
import org.junit.Assert.assertTrue
import unnamed.IntentKey

/** The login and account screens, driven as a user does, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class LoginScreensTest {
    private val server = StandIn.server
    private val service: NCService by lazy { SdkHost.service(RuntimeEnvironment.getApplication() as NCApplication) }

    /** The screen as the program opens it, once the app has started (the launcher's protocol mark set). */
    private fun <A : Activity> open(cls: Class<A>, intent: Intent = Intent()): A {
        // Reading the lazy property creates the SDK service before any screen is built.
        service
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        // Nulls the static field named instance by reflection, which is why the receiver of set is
        // null.
        ActivityStackManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        return opened(intent.setClass(RuntimeEnvironment.getApplication(), cls), cls)
    }

    /**
     * Holds the controller of each screen built through opened(), so finished() can drive the rest
     * of that screen's lifecycle.
     */
    private val screens = HashMap<Activity, ActivityController<*>>()

    /** The screen the intent opens. */
    private fun <A : Activity> opened(intent: Intent, cls: Class<A>): A {
        // Fails when the app started a screen other than the one the test expects.
        assertEquals(cls.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so clicks and view lookups act on a shown screen.
        return Robolectric.buildActivity(cls, intent).setup().visible().also { screens[it.get()] = it }.get()
    }

    /** Waits for the screen to finish; the system then destroys it. */
    private fun finished(screen: Activity) {
        waitUntil("${screen.javaClass.simpleName} finished") { screen.isFinishing }
        // Throws if the screen was not built through opened(). Pausing, stopping and destroying it
        // copies what the system does after a finish.
        screens.remove(screen)!!.pause().stop().destroy()
    }

    /**
     * The field's last child is the "Get code" button, which is also why the button is cast to a
     * TextView further down.
     */
    private fun MyCustomEditText.sendCode() = getChildAt(childCount - 1).performClick()

    /**
     * Null when no toast has been shown or its view has no text_toast child.
     */
    private fun toast(): String? = ToastUtil.toast?.view?.findViewById<TextView>(R.id.text_toast)?.text?.toString()

    /** The next screen the app opens (within 15 s). */
    private fun next(): Intent {
        var i: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call to next() yields a later
        // screen.
        waitUntil("a screen opened") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { i = it } != null }
        return i!!
    }

    /**
     * Each run starts at its own offset. For example, a nanoTime ending in 123456 makes the first
     * phone 13900123456, and later calls count up from there.
     */
    private var phones = 13900000000L + (System.nanoTime() % 1000000)

    /** A phone the stand-in has no account for. */
    private fun newPhone() = (phones++).toString()

    private fun Activity.field(id: Int) = findViewById<MyCustomEditText>(id)

    /** Has the stand-in send a code through the field's "Get code" button; the code. */
    private fun MyCustomEditText.codeFor(phone: String): String {
        // The code is read before the click, so the wait ends only once the server's last code for
        // this phone has changed.
        val before = server.lastSmsCode(phone)
        sendCode()
        waitUntil("the code sent") { server.lastSmsCode(phone) != before }
        return server.lastSmsCode(phone)
    }

    /**
     * The password goes over as its MD5 hash, with country code "86". A response carrying userInfo
     * counts as signed in.
     */
    private fun signsIn(phone: String, password: String) = WebApi.login(phone, "86", AppInfoUtils.md5(password)).value().userInfo != null

    @Test
    fun a2SmsLoginRefusesAnEmptyPhoneAndAWrongCode() {
        val phone = SdkHost.signIn(service)
        val screen = open(LoginBySMSActivity::class.java)
        screen.mEditAccount.setText("")
        // The agreement is ticked so the refusal can come only from the empty phone.
        screen.mPrivacyCheck.isChecked = true
        screen.mLoginButton.performClick()
        waitUntil("the phone refused") { toast() == screen.getString(R.string.input_correct_mobile_phone_number) }
        screen.mEditAccount.setText(phone)
        screen.mEditVerification.setText("000000")
        screen.mLoginButton.performClick()
        // Any toast other than the phone message counts as the code's refusal.
        waitUntil("the code refused") { toast() != screen.getString(R.string.input_correct_mobile_phone_number) && toast() != null }
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun a3PasswordLoginOpensTheMainScreen() {
        val phone = SdkHost.signIn(service)
        val screen = open(LoginByPasswordActivity::class.java)
        screen.mEditAccount.setText(phone)
        screen.mEditPassword.setText("secret1")
        screen.mPrivacyCheck.isChecked = true
        screen.mLoginButton.performClick()
        assertEquals(MainActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun a6RegisterFromThePasswordScreenReturnsThePhone() {
        val phone = newPhone()
        val login = open(LoginByPasswordActivity::class.java)
        login.findViewById<View>(R.id.tv_login_pwd_register).performClick()
        val screen = opened(next(), RegisterActivity::class.java)
        screen.field(R.id.et_register_account).setText(phone)
        // The code field's own button asks the server for the code, and the code is then typed
        // back into the same field.
        screen.field(R.id.et_register_code).setText(screen.field(R.id.et_register_code).codeFor(phone))
        screen.field(R.id.et_register_pwd).setText("secret2")
        screen.findViewById<CheckBox>(R.id.cb_register_agreement).isChecked = true
        screen.findViewById<View>(R.id.btn_register_commit).performClick()
        finished(screen)
        // The register screen hands the phone back to its caller under IntentKey.VALUE.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(phone, shadowOf(screen).resultIntent.getStringExtra(IntentKey.VALUE.key))
        // Checks at the server that the account now accepts the password set on the screen.
        assertTrue(signsIn(phone, "secret2"))
    }

    @Test
    fun a7ForgotPasswordThenLoginWithTheNewOne() {
        val phone = SdkHost.signIn(service)
        val login = open(LoginByPasswordActivity::class.java)
        login.findViewById<View>(R.id.tv_login_pwd_forget_pwd).performClick()
        val forget = opened(next(), ForgetPasswordActivity::class.java)
        forget.mEditAccount.setText(phone)
        forget.mEditVerification.setText(forget.mEditVerification.codeFor(phone))
        forget.mFinishButton.performClick()
        val reset = opened(next(), ResetPasswordActivity::class.java)
        reset.mEditPwdView.setText("newpass3")
        reset.mSaveBtn.performClick()
        finished(reset)
        assertTrue(signsIn(phone, "newpass3"))
    }

    @Test
    fun a6a7GetCodeWithAnEmptyPhoneOnlyToasts() {
        val forget = open(ForgetPasswordActivity::class.java).apply { mEditAccount.setText("") }
        for (field in listOf(open(RegisterActivity::class.java).field(R.id.et_register_code), forget.mEditVerification)) {
            val button = field.getChildAt(field.childCount - 1) as TextView
            // Clearing the toast makes the second pass wait for a toast of its own, not the one
            // left from the first pass.
            ToastUtil.toast = null
            button.performClick()
            waitUntil("the toast") { toast() == forget.getString(R.string.input_correct_mobile_phone_number) }
            // A button still enabled and still showing its original label means no countdown
            // started.
            assertTrue(button.isEnabled)
            assertEquals(forget.getString(R.string.login_get_verification), button.text.toString())
        }
    }

    @Test
    fun a8FirstPasswordAfterSmsLoginOfANewPhone() {
        val phone = newPhone()
        val sms = open(LoginBySMSActivity::class.java)
        sms.mEditAccount.setText(phone)
        sms.mEditVerification.setText(sms.mEditVerification.codeFor(phone))
        sms.mPrivacyCheck.isChecked = true
        sms.mLoginButton.performClick()
        val toSet = next()
        val set = opened(toSet, SetPasswordActivity::class.java)
        set.mEditPwdView.setText("first4pw")
        set.mBtnSubmit.performClick()
        finished(set)
        // Hands SetPasswordActivity's result to the SMS screen as the system would on return. That
        // delivery is what leads the SMS screen on to the main screen.
        shadowOf(sms).receiveResult(toSet, shadowOf(set).resultCode, shadowOf(set).resultIntent)
        assertEquals(MainActivity::class.java.name, next().component!!.className)
        assertTrue(signsIn(phone, "first4pw"))
    }

    @Test
    fun a10LongPressOnLoginSetsTheServer() {
        val screen = open(LoginBySMSActivity::class.java)
        val before = Constants.apiBaseUrl
        try {
            screen.mLoginButton.performLongClick()
            val dialog = ShadowDialog.getLatestDialog() as IPDialog
            assertEquals(before, dialog.findViewById<EditText>(R.id.et_dialog_input).text.toString())
            // A different address that still has to reach the same server.
            val other = before.replace("127.0.0.1", "localhost")
            dialog.findViewById<EditText>(R.id.et_dialog_input).setText(other)
            dialog.findViewById<View>(R.id.btn_dialog_sure).performClick()
            assertEquals(other, Constants.apiBaseUrl)
            assertTrue(!dialog.isShowing)
        } finally {
            // Constants is shared by every test, so the original base URL is put back even when an
            // assertion fails.
            Constants.apiBaseUrl = before
        }
    }

    @Test
    fun a2SmsLoginWithTheCodeFromTheStandInOpensTheMainScreen() {
        val phone = SdkHost.signIn(service)
        val screen = open(LoginBySMSActivity::class.java)
        screen.mEditAccount.setText(phone)
        // The same steps as codeFor, written out against the verification field.
        val before = server.lastSmsCode(phone)
        screen.mEditVerification.sendCode()
        waitUntil("the code sent") { server.lastSmsCode(phone) != before }
        screen.mEditVerification.setText(server.lastSmsCode(phone))
        screen.mPrivacyCheck.isChecked = true
        screen.mLoginButton.performClick()
        assertEquals(MainActivity::class.java.name, next().component!!.className)
    }
}
