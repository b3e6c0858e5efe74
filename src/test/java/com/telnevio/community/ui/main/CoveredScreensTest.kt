package com.telnevio.community.ui.main

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.itgreal.home.R
import com.telnevio.community.ui.BrowserActivity
import com.telnevio.community.ui.CordovaActivity
import com.telnevio.community.ui.`fun`.FunActivity
import com.telnevio.community.ui.personal.ModifyUserNameActivity
import com.telnevio.community.ui.personal.UserInfoActivity
import com.telnevio.communitylib.utils.TabType
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.EarlierRun
import com.telnevio.test.Flow
import com.telnevio.test.Host
import com.telnevio.test.toast
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * What a screen sends to the main screen beneath it, which is stopped (and off the EventBus) while covered: it
 * gets the events when it comes back. From the start, signed in, as a user goes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class CoveredScreensTest {
    private val app = RuntimeEnvironment.getApplication() as NCApplication
    private val flow = Flow(app)

    private fun main(): MainActivity {
        EarlierRun.signedIn("apt-2-101")
        return flow.launch().settle() as MainActivity
    }

    private val MainActivity.home get() = supportFragmentManager.fragments.filterIsInstance<MainHomeFragment>().single()

    /** A page's call as Cordova's PluginManager makes it. */
    private fun CordovaActivity.call(plugin: String, action: String, arg: String) {
        webView.pluginManager.getPlugin(plugin).execute(action, JSONArray().put(JSONObject(arg)), CallbackContext("cb1", webView))
        Host.idle(100)
    }

    /** The home's city opens the city page (a local web page over the main screen). */
    private fun cityPage(main: MainActivity): CordovaActivity {
        main.home.requireView().findViewById<View>(R.id.tv_home_rec_loc).performClick()
        return flow.settle() as CordovaActivity
    }

    /** B15: functions saved on "all functions" show in the home grid when the user is back. */
    @Test
    @Config(qualifiers = "h3000dp") // a tall screen: the grid's last cell in view
    fun b15SavedFunctionsShowOnTheHome() {
        val main = main()
        waitUntil("the home grid") { main.home.funAdapter?.itemCount ?: 0 > 1 }
        val grid = main.home.requireView().findViewById<RecyclerView>(R.id.rv_home_fun)
        grid.findViewHolderForAdapterPosition(main.home.funAdapter.itemCount - 1)!!.itemView.performClick()
        val screen = flow.settle() as FunActivity
        waitUntil("my functions") { screen.myFunAdapter.data.isNotEmpty() }
        val removed = screen.myFunAdapter.data[0]
        screen.findViewById<View>(R.id.topbar_right).performClick()
        Host.idle(300)
        screen.recycleMyFun.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.findViewById<View>(R.id.topbar_right).performClick()
        waitUntil("saved") { toast() == screen.getString(R.string.save_successfully) }
        screen.finish()
        assertEquals(main, flow.settle())
        waitUntil("the home grid without it") { main.home.funAdapter.data.none { it.id == removed.id } }
        // asked once the grid is loaded: the call refills the app's own list of functions
        assertTrue(app.getService()!!.fetchCommunityFunctions(TabType.HOME.key).value().none { it.id == removed.id })
    }

    /** D11: a nickname changed from My details shows on the Mine tab when the user is back. */
    @Test
    fun d11ChangedNicknameShowsOnMine() {
        val main = main()
        main.findViewById<RadioButton>(R.id.rb_my).performClick()
        Host.idle(300)
        main.findViewById<View>(R.id.tv_mine_user_name).performClick()
        val details = flow.settle() as UserInfoActivity
        details.findViewById<View>(R.id.tv_user_info_name).performClick()
        val modify = flow.settle() as ModifyUserNameActivity
        modify.findViewById<TextView>(R.id.modify_user_name_edit).text = "Wren Alder"
        modify.findViewById<View>(R.id.topbar_right).performClick()
        waitUntil("the name saved") { modify.isFinishing }
        flow.settle()
        details.findViewById<View>(R.id.topbar_back).performClick()
        assertEquals(main, flow.settle())
        assertEquals("Wren Alder", main.findViewById<TextView>(R.id.tv_mine_user_name).text.toString())
    }

    /** B10: a city chosen on the city page shows on the home after the page closes. */
    @Test
    fun b10ChosenCityShowsOnTheHome() {
        val main = main()
        val page = cityPage(main)
        page.call("DataPlugin", "chooseCityArea", """{"name":"Xiamen"}""")
        page.finish()
        assertEquals(main, flow.settle())
        assertEquals("Xiamen", main.home.requireView().findViewById<TextView>(R.id.tv_home_rec_loc).text.toString())
    }

    /** B17: a page that finishes with a bottom bar code leaves the main screen on that tab; "shop" opens the mall once. */
    @Test
    fun b17PageFinishingWithATab() {
        val main = main()
        cityPage(main).call("ViewPlugin", "finishView", """{"bottomBarCode":"mine"}""")
        assertEquals(main, flow.settle())
        assertTrue(main.findViewById<RadioButton>(R.id.rb_my).isChecked)
        val page = cityPage(main)
        page.call("ViewPlugin", "finishView", """{"bottomBarCode":"shop"}""")
        val mall = flow.settle() as BrowserActivity
        mall.finish()
        assertEquals(page, flow.settle())
        page.finish()
        assertEquals(main, flow.settle())
    }
}
