package com.telnevio.test

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle.State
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
 * finishes), and finishes those it finishes, until nothing new happens for a while. A screen covered by a full-screen
 * one is paused and stopped, and restarted and resumed when it is on top again.
 */
class Flow(val app: Application) {
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent, val caller: Activity?, val requestCode: Int) {
        /** Resumed (on top), started (seen under a translucent screen) or created (stopped, covered). */
        var state = State.RESUMED

        /** A translucent or floating (dialog-themed) screen leaves the one beneath it seen, as the system tells them apart. */
        val translucent by lazy {
            controller.get().obtainStyledAttributes(intArrayOf(android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent)).run { getBoolean(0, false) || getBoolean(1, false) }
        }

        fun moveTo(to: State) {
            if (state == State.RESUMED && to < State.RESUMED) controller.pause()
            if (state == State.CREATED && to > State.CREATED) controller.restart()
            if (state > State.CREATED && to == State.CREATED) controller.stop()
            if (state < State.RESUMED && to == State.RESUMED) controller.resume()
            state = to
        }

        fun pause() = moveTo(minOf(state, State.STARTED))
    }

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

    /** Starts the activity [intent] names over the top one, which pauses first. */
    fun open(intent: Intent, caller: Activity? = null, requestCode: Int = -1) {
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) screens.forEach { it.controller.get().finish() }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        screens.lastOrNull()?.pause()
        screens.add(Screen(Robolectric.buildActivity(cls, intent), intent, caller, requestCode))
        screens.last().controller.setup().visible()
    }

    /** One round of the system's work; whether anything happened. */
    private fun step(): Boolean {
        Host.runServices(app)
        // Robolectric hands the starts back last first
        val starts = generateSequence { shadowOf(app).nextStartedActivityForResult }.toList().asReversed()
        shadowOf(app).clearNextStartedActivities()
        for (started in starts) open(started.intent, top, started.requestCode)
        val finished = screens.filter { it.controller.get().isFinishing }
        finished.forEach { it.pause() }
        screens.removeAll(finished)
        arrange {
            for (screen in finished) if (screen.requestCode >= 0 && screen.caller != null && !screen.caller.isFinishing) {
                shadowOf(screen.caller).receiveResult(screen.intent, shadowOf(screen.controller.get()).resultCode, shadowOf(screen.controller.get()).resultIntent)
            }
        }
        finished.forEach { it.moveTo(State.CREATED); it.controller.destroy() }
        return starts.isNotEmpty() || finished.isNotEmpty()
    }

    /**
     * As the system: the top screen resumed, one seen through translucent screens above it started (paused), the
     * others stopped. Pauses come first, then starts, [results] (before the resume, as onActivityResult), the
     * top's resume, and the stops last.
     */
    private fun arrange(results: () -> Unit) {
        val want = screens.indices.map { i ->
            if (i == screens.lastIndex) State.RESUMED else if (screens.drop(i + 1).all { it.translucent }) State.STARTED else State.CREATED
        }
        screens.forEachIndexed { i, screen -> if (want[i] < screen.state) screen.moveTo(maxOf(want[i], State.STARTED)) }
        screens.forEachIndexed { i, screen -> if (want[i] > screen.state) screen.moveTo(minOf(want[i], State.STARTED)) }
        results()
        for (i in screens.indices.reversed()) screens[i].moveTo(want[i])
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
