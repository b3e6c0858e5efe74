package com.telnevio.test

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.aihomelib.model.getSmsCode
import com.telnevio.aihomelib.model.login
import com.telnevio.aihomelib.model.registerUser
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.communitylib.model.assetsProperties
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import unnamed.AppInfoUtils

/**
 * The system's part in the app's start: it launches the manifest's launcher activity and then, while the main thread
 * runs, creates the services the app starts, the activities it starts (a result going back to the caller when one
 * finishes), and finishes those it finishes, until nothing new happens for a while.
 */
class Flow(val app: Application) {
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent, val caller: Activity?, val requestCode: Int)

    private val screens = ArrayList<Screen>()

    /** The activity on top (the one the user sees). */
    val top: Activity? get() = screens.lastOrNull()?.controller?.get()

    /** The launcher activity, as the manifest's MAIN/LAUNCHER intent filter names it. */
    fun launch(): Flow {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).single().activityInfo
        open(Intent(main).setClassName(app, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null, -1)
        return this
    }

    private fun open(intent: Intent, caller: Activity?, requestCode: Int) {
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) screens.forEach { it.controller.get().finish() }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        screens.add(Screen(Robolectric.buildActivity(cls, intent), intent, caller, requestCode))
        screens.last().controller.setup().visible()
    }

    /** One round of the system's work; whether anything happened. */
    private fun step(): Boolean {
        Host.runServices(app)
        var changed = false
        // Robolectric hands the starts back last first
        val starts = generateSequence { shadowOf(app).nextStartedActivityForResult }.toList().asReversed()
        shadowOf(app).clearNextStartedActivities()
        for (started in starts) {
            changed = true
            open(started.intent, top, started.requestCode)
        }
        for (screen in screens.filter { it.controller.get().isFinishing }) {
            changed = true
            screens.remove(screen)
            val activity = screen.controller.get()
            screen.controller.pause().stop().destroy()
            if (screen.requestCode >= 0 && screen.caller != null && !screen.caller.isFinishing) {
                shadowOf(screen.caller).receiveResult(screen.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
        }
        return changed
    }

    /** Runs until nothing new has happened for [quietMs] (real time; the network answers meanwhile). */
    fun settle(quietMs: Long = 3000): Activity? {
        var last = System.currentTimeMillis()
        val end = last + 60000
        while (System.currentTimeMillis() - last < quietMs && System.currentTimeMillis() < end) {
            if (step()) last = System.currentTimeMillis()
            Thread.sleep(20)
        }
        return top
    }

    /** Clicks a view of the top activity (as the user would), then lets the flow run again. */
    fun click(id: Int): Activity? {
        top!!.findViewById<View>(id).performClick()
        return settle()
    }

    companion object {
        /** The texts of the visible text views on the activity's screen, in layout order. */
        fun texts(activity: Activity): List<String> {
            val out = ArrayList<String>()
            fun walk(view: View) {
                if (!view.isShown) return
                if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
                if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
            }
            walk(activity.window.decorView)
            return out
        }

        /** Draws the activity's window into a PNG (needs the native graphics mode). */
        fun screenshot(activity: Activity, file: File): File {
            val decor = activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}

/** What an earlier run of the app left on the device: privacy accepted and, after a login, the stored login info. */
object EarlierRun {
    private var phones = 13600000000L

    /**
     * A new account in the stand-in, owner of [apartments], logged in once: its token and password stored as
     * NCService.loginByPassword stores them; the session itself ends with that run. Its phone.
     */
    fun signedIn(vararg apartments: String): String {
        val phone = (phones++).toString()
        WebApi.getSmsCode(phone, "86", type = GHVerifyType.Register).done()
        val registered = WebApi.registerUser(phone, "86", smsCode = StandIn.server.lastSmsCode(phone), password = AppInfoUtils.md5("secret1")).value()
        WebApi.requireInstance().authorization = registered.tokenInfo!!.token
        for (apartment in apartments) {
            WebApi.assetsProperties(userType = CHUserType.Owner, assetsType = CHAssetsType.Apartment, assetsId = apartment).done()
        }
        val login = WebApi.login(phone, "86", AppInfoUtils.md5("secret1")).value()
        SharePreferenceUtils.saveLoginInfo(phone, login.userInfo, login.tokenInfo, isChangeUser = true, password = AppInfoUtils.md5("secret1"))
        SharePreferenceUtils.setPrivacyPolicyAccepted()
        WebApi.requireInstance().clearSession()
        return phone
    }
}
