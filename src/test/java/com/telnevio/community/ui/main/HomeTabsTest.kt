package com.telnevio.community.ui.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.community.ui.BrowserActivity
import com.telnevio.community.ui.CordovaActivity
import com.telnevio.community.ui.main.adapter.FunAdapter
import com.telnevio.community.ui.smarthome.HomeFragment
import com.telnevio.communitylib.model.CHCommunityFunctionCode
import com.telnevio.communitylib.model.getQRCode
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The main screen's tabs (jobs B1-B15), signed in through the stand-in and driven like a user. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class HomeTabsTest {

    private val server = StandIn.server
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private lateinit var service: NCService

    /** Signed in, the app config loaded and the start marked as LauncherActivity does; MainActivity as openMainActivity opens it. */
    private fun main(): MainActivity {
        service = SdkHost.service(RuntimeEnvironment.getApplication() as NCApplication)
        SdkHost.signIn(service)
        service.loadAppConfig().value()
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get().also { Host.idle(500); started() }
    }

    private fun MainActivity.tap(id: Int) { findViewById<RadioButton>(id).performClick(); Host.idle(300) }

    private val tabClasses: Set<Class<*>> = setOf(MainHomeFragment::class.java, OpenDoorFragment::class.java, HomeFragment::class.java,
        VirtualSmartHomeFragment::class.java, MineFragment::class.java)

    /** The tab fragment shown (tab fragments only: not Glide's nor the guide's). */
    private fun MainActivity.tab(): Fragment = supportFragmentManager.fragments.single { it.javaClass in tabClasses && it.isAdded && !it.isHidden }

    private fun started(): List<Intent> = generateSequence { app.nextStartedActivity }.toList()

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun qrText(bitmap: Bitmap): String {
        val px = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, px)))).text
    }

    /** B1: each tab shows its fragment with its data; shop and neighbourhood open their pages and keep the tab. */
    @Test
    fun b1TabsSwitchAndShowTheirData() {
        val main = main()
        val asset = service.currentAsset!!
        waitUntil("the home grid") { (main.tab() as? MainHomeFragment)?.funAdapter?.itemCount ?: 0 > 1 }
        main.tap(R.id.rb_open)
        assertEquals(asset.communityName, main.tab().text(R.id.text_community))
        main.tap(R.id.rb_home)
        assertEquals(VirtualSmartHomeFragment::class.java, main.tab().javaClass)
        main.tap(R.id.rb_my)
        waitUntil("the mine header") { main.tab().text(R.id.tv_mine_community) == asset.communityName }
        main.tap(R.id.rb_shop)
        assertEquals(BrowserActivity::class.java.name, started().single().component!!.className)
        main.tap(R.id.rb_neighbor)
        assertEquals("neighborhood", started().single().getStringExtra(unnamed.IntentKey.WEB_PAGE.key))
        assertEquals(MineFragment::class.java, main.tab().javaClass)
    }

    /** B6: the home dashboard fills its function grid from the stand-in, ALL last. */
    @Test
    fun b6HomeFunctionGridFills() {
        val main = main()
        val home = main.tab() as MainHomeFragment
        val functions = service.fetchCommunityFunctions(TabType.HOME.key).value()
        waitUntil("the function grid") { home.funAdapter?.itemCount ?: 0 > 1 }
        val shown = home.funAdapter.data
        assertEquals(functions.take(shown.size - 1).map { it.name }, shown.dropLast(1).map { it.name })
        assertEquals(CHCommunityFunctionCode.ALL, shown.last().functionCode)
        assertEquals(shown.size, home.requireView().findViewById<RecyclerView>(R.id.rv_home_fun).adapter!!.itemCount)
    }

    /** B12: the mine tab's header shows the user and the current apartment. */
    @Test
    fun b12MineHeaderShowsUserAndApartment() {
        val main = main()
        main.tap(R.id.rb_my)
        val mine = main.tab() as MineFragment
        val asset = service.currentAsset!!
        waitUntil("the header") { mine.text(R.id.tv_mine_community) == asset.communityName }
        assertEquals(asset.fullName, mine.text(R.id.tv_mine_apartment))
        assertEquals(service.currentUserInfo!!.nickName, mine.text(R.id.tv_mine_user_name))
    }

    /** B13: the open-door tab draws the stand-in's door-pass QR code. */
    @Test
    fun b13OpenDoorDrawsThePassQr() {
        val main = main()
        waitUntil("the community configs") { service.assetManager.communityConfigs.isNotEmpty() }
        main.tap(R.id.rb_open)
        val image = main.tab().requireView().findViewById<ImageView>(R.id.image_content)
        val code = WebApi.getQRCode().value()!!.content!!
        waitUntil("the pass QR drawn") { (image.drawable as? BitmapDrawable)?.bitmap?.let { qrText(it) == code } == true }
    }
}
