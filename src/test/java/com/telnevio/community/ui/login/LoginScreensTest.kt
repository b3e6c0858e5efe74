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

/** The login and account screens, driven as a user does, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class LoginScreensTest {
    private val server = StandIn.server
    private val service: NCService by lazy { SdkHost.service(RuntimeEnvironment.getApplication() as NCApplication) }

    /** The screen as the program opens it, once the app has started (the launcher's protocol mark set). */
    private fun <A : Activity> open(cls: Class<A>, intent: Intent = Intent()): A {
        service
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().visible().get()
    }

    private fun MyCustomEditText.sendCode() = getChildAt(childCount - 1).performClick()

    private fun toast(): String? = ToastUtil.toast?.view?.findViewById<TextView>(R.id.text_toast)?.text?.toString()

    /** The next screen the app opens (within 15 s). */
    private fun next(): Intent {
        var i: Intent? = null
        waitUntil("a screen opened") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { i = it } != null }
        return i!!
    }

    @Test
    fun a2SmsLoginWithTheCodeFromTheStandInOpensTheMainScreen() {
        val phone = SdkHost.signIn(service)
        val screen = open(LoginBySMSActivity::class.java)
        screen.mEditAccount.setText(phone)
        val before = server.lastSmsCode(phone)
        screen.mEditVerification.sendCode()
        waitUntil("the code sent") { server.lastSmsCode(phone) != before }
        screen.mEditVerification.setText(server.lastSmsCode(phone))
        screen.mPrivacyCheck.isChecked = true
        screen.mLoginButton.performClick()
        assertEquals(MainActivity::class.java.name, next().component!!.className)
    }
}
