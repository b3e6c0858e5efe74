package com.telnevio.community.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.getUserInfo
import com.telnevio.aihomelib.model.login
import com.telnevio.community.ui.BrowserActivity
import com.telnevio.community.ui.login.pwd.ForgetPasswordActivity
import com.telnevio.community.ui.login.third.BindPhoneThirdLoginActivity
import com.telnevio.community.ui.login.third.SetPwdThirdLoginActivity
import com.telnevio.community.ui.main.MainActivity
import com.telnevio.community.ui.main.MainHomeFragment
import com.telnevio.communitylib.model.CHCommunityFunctionCode
import androidx.recyclerview.widget.RecyclerView
import com.telnevio.community.ui.widget.MyCustomEditText
import com.telnevio.community.util.ActivityStackManager
import com.telnevio.community.wxapi.WXEntryActivity
import com.telnevio.communitylib.service.NCService
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import unnamed.AppInfoUtils
import unnamed.IntentKey

/** The third-party login, zone picker, guest and policy parts of the account screens, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class AccountScreensTest {
    private val server = StandIn.server
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Lazy; started() touches it, so the service exists before any screen opens.
     */
    private val service: NCService by lazy { SdkHost.service(app as NCApplication) }
    /**
     * Controllers of the screens still open, keyed by activity, so finished() can destroy them.
     */
    private val screens = HashMap<Activity, ActivityController<*>>()
    /**
     * Offset by nanoTime modulo a million, so numbers vary between runs; for example, a nanoTime
     * ending in 123456 gives a start of 13800123456.
     */
    private var phones = 13800000000L + (System.nanoTime() % 1000000)

    /** The app started (the launcher's protocol mark set), with no screen open yet. */
    private fun started() {
        // Only evaluates the lazy property, creating the service if it does not yet exist.
        service
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        // Clears ActivityStackManager's private static instance by reflection, so stack state from
        // earlier tests does not carry over.
        ActivityStackManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun <A : Activity> open(cls: Class<A>, intent: Intent = Intent()): A {
        started()
        // setClass replaces any component already set in the given intent.
        return opened(intent.setClass(app, cls), cls)
    }

    private fun <A : Activity> opened(intent: Intent, cls: Class<A>): A {
        // Fails fast if the app started a screen other than the one the test expects.
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().visible().also { screens[it.get()] = it }.get()
    }

    private fun finished(screen: Activity) {
        waitUntil("${screen.javaClass.simpleName} finished") { screen.isFinishing }
        // remove(...)!! fails if the screen was not opened through opened().
        screens.remove(screen)!!.pause().stop().destroy()
    }

    private fun next(): Intent {
        var i: Intent? = null
        // Reads from the application's shadow, so it catches starts made by any screen.
        waitUntil("a screen opened") { shadowOf(app).nextStartedActivity?.also { i = it } != null }
        return i!!
    }

    private fun newPhone() = (phones++).toString()

    private fun Activity.field(id: Int) = findViewById<MyCustomEditText>(id)

    private fun MyCustomEditText.codeFor(phone: String): String {
        val before = server.lastSmsCode(phone)
        // The field's last child is its get-code button.
        getChildAt(childCount - 1).performClick()
        waitUntil("the code sent") { server.lastSmsCode(phone) != before }
        return server.lastSmsCode(phone)
    }

    /**
     * The password goes through AppInfoUtils.md5 before this direct login, so the check matches
     * the password a screen set.
     */
    private fun signsIn(phone: String, password: String) = WebApi.login(phone, "86", AppInfoUtils.md5(password)).value().userInfo != null

    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        // firstNotNullOfOrNull stops at the first child subtree with a match.
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * WeChat's answer to the app's sign-in request ("login" state, or "bind") with this code, sent as WeChat's SDK sends it
     * to <package>.wxapi.WXEntryActivity (the manifest's alias of the app's own).
     */
    private fun wechatAnswers(code: String, state: String = WXEntryActivity.STATE_LOGIN): WXEntryActivity {
        started()
        // The answer reports ERR_OK with the given code and state; the state selects whether the
        // entry handles it as a login or a bind.
        val resp = SendAuth.Resp().also { it.code = code; it.state = state; it.errCode = BaseResp.ErrCode.ERR_OK }
        val answer = Bundle().also { resp.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(app, MMessageActV2.Args().also { it.targetPkgName = app.packageName; it.bundle = answer })
        val intent = next()
        // The started intent names the manifest alias, which must resolve to the app's
        // WXEntryActivity.
        assertEquals(WXEntryActivity::class.java.name, app.packageManager.getActivityInfo(intent.component!!, 0).targetActivity)
        return Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup().get()
    }

    @Test
    fun a4WechatLoginOfAnUnboundAccountOpensTheBindPhoneScreen() {
        // A nanoTime-based value that is new on each run, so no earlier test has bound this WeChat
        // account.
        val entry = wechatAnswers("o${System.nanoTime()}:n1")
        val bind = opened(next(), BindPhoneThirdLoginActivity::class.java)
        assertTrue(entry.isFinishing)
        // The bind screen must receive a non-empty AUTH extra from the entry.
        assertTrue(bind.intent.getStringExtra(IntentKey.AUTH.key)!!.isNotEmpty())
    }

    /** Bind-phone after a WeChat login (then WeChat signs in to the main screen); the third-party set-password page. */
    @Test
    fun a5BindAPhoneAfterWechatLoginAndSetAPassword() {
        val openid = "o${System.nanoTime()}"
        val phone = newPhone()
        wechatAnswers("$openid:n1")
        val bind = opened(next(), BindPhoneThirdLoginActivity::class.java)
        bind.field(R.id.et_bind_phone_account).setText(phone)
        bind.field(R.id.et_bind_phone_code).setText(bind.field(R.id.et_bind_phone_code).codeFor(phone))
        bind.field(R.id.et_bind_phone_pwd).setText("wechat5pw")
        bind.findViewById<View>(R.id.btn_bind_phone_commit).performClick()
        finished(bind)
        assertTrue(signsIn(phone, "wechat5pw"))
        // Clears the starts left over from the bind flow, so next() sees what the second WeChat
        // answer opens.
        shadowOf(app).clearNextStartedActivities()
        // The same openid as before, now bound to the phone, leads straight to MainActivity.
        wechatAnswers("$openid:n2")
        assertEquals(MainActivity::class.java.name, next().component!!.className)
        // Opened directly with the phone as an extra, instead of being reached through the main
        // screen.
        val set = open(SetPwdThirdLoginActivity::class.java, Intent().putExtra(IntentKey.TYPE.key, 2).putExtra(IntentKey.PHONE.key, phone))
        set.field(R.id.et_set_pwd_third_login_code).setText(set.field(R.id.et_set_pwd_third_login_code).codeFor(phone))
        set.field(R.id.et_set_pwd_third_login_pwd).setText("third5pw")
        set.findViewById<View>(R.id.btn_set_pwd_third_login_commit).performClick()
        finished(set)
        assertTrue(signsIn(phone, "third5pw"))
    }

    /** D17: WeChat's answer to the bind asked from Account security binds the WeChat account to the signed-in user. */
    @Test
    fun d17WechatAnswerAfterBindBindsTheAccount() {
        SdkHost.signIn(service)
        val openid = "o${System.nanoTime()}"
        val entry = wechatAnswers("$openid:b1", WXEntryActivity.STATE_BIND)
        // The entry finishes once the bind has been answered; the user info must then carry the
        // openid.
        waitUntil("the bind answered") { entry.isFinishing }
        assertEquals(openid, WebApi.getUserInfo().value().wechatOpenid)
    }

    /** The server's list (its English names, not zone.json's); the code picked returns; a cancel keeps it. */
    @Test
    fun a9TheZonePickedReturnsToTheCallerAndACancelKeepsIt() {
        val forget = open(ForgetPasswordActivity::class.java)
        // The account field's first child opens the zone picker.
        forget.mEditAccount.getChildAt(0).performClick()
        val toPicker = next()
        var picker = opened(toPicker, PhoneZoneNumActivity::class.java)
        var row: View? = null
        waitUntil("the server's codes listed") { picker.window.decorView.withText("Hong Kong")?.also { row = it } != null }
        // Walks up from the matched text to its ancestor with id background, which is the view
        // clicked.
        generateSequence(row) { it.parent as? View }.first { it.id == R.id.background }.performClick()
        finished(picker)
        // The picker's result is delivered by hand to the calling screen.
        shadowOf(forget).receiveResult(toPicker, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("852", forget.mEditAccount.zoneNum)
        forget.mEditAccount.getChildAt(0).performClick()
        val again = next()
        picker = opened(again, PhoneZoneNumActivity::class.java)
        // Pressing back cancels, and the result delivered below must leave 852 in place.
        picker.onBackPressed()
        finished(picker)
        shadowOf(forget).receiveResult(again, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("852", forget.mEditAccount.zoneNum)
    }

    @Test
    fun a11BrowseWithoutLoginThenAMemberFunctionOrAGatedTabAsksForLogin() {
        // App config is loaded before the login screen opens, so the home grid can list its
        // functions.
        service.loadAppConfig().value()
        val login = open(LoginBySMSActivity::class.java)
        login.findViewById<View>(R.id.tv_login_sms_look).performClick()
        val main = opened(next(), MainActivity::class.java)
        val home = main.supportFragmentManager.fragments.filterIsInstance<MainHomeFragment>().single()
        // The ?: 0 keeps the wait polling while funAdapter is null; more than one item means the
        // grid has loaded.
        waitUntil("the home grid") { home.funAdapter?.itemCount ?: 0 > 1 }
        val door = home.funAdapter.data.indexOfFirst { it.functionCode == CHCommunityFunctionCode.FUN01002 }
        home.requireView().findViewById<RecyclerView>(R.id.rv_home_fun).findViewHolderForAdapterPosition(door)!!.itemView.performClick()
        // Without a login, the member function opens the login screen instead.
        assertEquals(LoginBySMSActivity::class.java.name, next().component!!.className)
        // The rb_open tab is gated in the same way and must also lead to login.
        main.findViewById<RadioButton>(R.id.rb_open).performClick()
        assertEquals(LoginBySMSActivity::class.java.name, next().component!!.className)
    }

    /** The consent screen's two links, the login's and the register's policy links open BrowserActivity on their page. */
    @Test
    fun a12PolicyPagesOpenInTheBrowser() {
        val consent = open(PrivacyPolicyToastActivity::class.java).findViewById<TextView>(R.id.showCustom)
        (consent.text as Spanned).let { t -> t.getSpans(0, t.length, ClickableSpan::class.java).forEach { it.onClick(consent) } }
        open(LoginBySMSActivity::class.java).findViewById<View>(R.id.tv_login_sms_agreement_privacy_policy).performClick()
        open(RegisterActivity::class.java).findViewById<View>(R.id.user_agreement).performClick()
        // Drains every intent started so far, in start order; generateSequence stops at the first
        // null.
        val pages = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        // Four starts: two from the consent links and one each from the login and register links.
        assertEquals(List(4) { BrowserActivity::class.java.name }, pages.map { it.component!!.className })
        val browser = opened(pages.last(), BrowserActivity::class.java)
        // The browser must load exactly the URL passed in its intent.
        assertEquals(pages.last().getStringExtra(IntentKey.URL.key), shadowOf(browser.webBrowser).lastLoadedUrl)
    }
}
