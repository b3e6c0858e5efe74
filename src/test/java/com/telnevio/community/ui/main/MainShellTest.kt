package com.telnevio.community.ui.main

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.community.ui.BrowserActivity
import com.telnevio.community.ui.CordovaActivity
import com.telnevio.community.ui.`fun`.FunActivity
import com.telnevio.community.ui.login.LoginBySMSActivity
import com.telnevio.community.util.FunctionRouter
import com.telnevio.communitylib.model.CHCommunityFunctionCode
import com.telnevio.communitylib.service.NCService
import com.telnevio.communitylib.utils.TabType
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.Host
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** The main shell (MainActivity), its tabs and what they load, signed in through the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class MainShellTest {

    private val server = StandIn.server
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private lateinit var service: NCService
    private lateinit var phone: String

    /** Signed in, the app config loaded (unless not [config]) and the start marked as LauncherActivity does; MainActivity as openMainActivity opens it. */
    private fun main(config: Boolean = true): MainActivity {
        service = SdkHost.service(RuntimeEnvironment.getApplication() as NCApplication)
        phone = SdkHost.signIn(service)
        if (config) service.loadAppConfig().value()
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get().also { Host.idle(500); started() }
    }

    private fun MainActivity.tap(id: Int) { findViewById<RadioButton>(id).performClick(); Host.idle(300) }

    private fun MainActivity.shown() = supportFragmentManager.fragments
        .filter { it.isAdded && !it.isHidden && it.javaClass != androidx.fragment.app.Fragment::class.java }.map { it.javaClass.simpleName }

    /** The activities started since the last call. */
    private fun started(): List<Intent> = generateSequence { app.nextStartedActivity }.toList()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** B2: a session ended on the server: the next call is refused and the app returns to the login screen. */
    @Test
    fun aKickOutReturnsToLogin() {
        val main = main()
        server.revokeSessions(phone)
        main.tap(R.id.rb_my)
        var login: Intent? = null
        waitUntil("the login screen") { started().firstOrNull { it.component?.className == LoginBySMSActivity::class.java.name }?.also { login = it } != null }
        assertNotNull(login)
    }

    /** B16: a function opens through its gates: ALL opens FunActivity, a function needing real name asks for it first. */
    @Test
    fun functionRouterGates() {
        val main = main()
        val functions = service.fetchCommunityFunctions(TabType.HOME.key).value()
        val visitors = functions.first { it.functionCode == CHCommunityFunctionCode.FUN01001 }
        FunctionRouter.openFunction(visitors, main, service, null, 1)
        assertEquals("visitor/invitations", started().single().getStringExtra(IntentKey.WEB_PAGE.key))
        FunctionRouter.openFunction(functions.first { it.isIdentificationVerify == GHBoolEnum.Yes }, main, service, null, 1)
        assertTrue(started().isEmpty())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val all = functions.first().also { it.functionCode = CHCommunityFunctionCode.ALL }
        FunctionRouter.openFunction(all, main, service, "HOME", 1)
        assertEquals(FunActivity::class.java.name, started().single().component!!.className)
    }

    /** The app config not loaded yet: the main screen still opens on its home tab. */
    @Test
    fun mainOpensBeforeTheAppConfig() {
        assertTrue(MainHomeFragment::class.java.simpleName in main(config = false).shown())
    }
}
