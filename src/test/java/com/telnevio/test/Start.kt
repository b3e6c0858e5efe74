package com.telnevio.test

import com.telnevio.community.R
import com.telnevio.community.ui.login.PrivacyPolicyToastActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not a test: surefire's default pattern leaves it out). The backend stand-in starts,
 * then the manifest's Application and launcher activity; the flow runs until it settles, and the activity it
 * settles on, its visible texts and a screenshot (app/target/start.png) are the output. Options:
 * -Dstart.agree=true taps Agree on the privacy consent screen; -Dstart.user=owner starts after an earlier run that
 * accepted the privacy policy and logged in (a new account, owner of apartment apt-2-101 in the stand-in).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val flow = Flow(RuntimeEnvironment.getApplication())
        println("[start] backend stand-in at ${StandIn.server.baseUrl()}")
        var activity = flow.launch().settle()!!
        if (System.getProperty("start.agree") == "true" && activity is PrivacyPolicyToastActivity) {
            println("[start] on ${activity.javaClass.name}: tapping Agree")
            activity = flow.click(R.id.agree)!!
        }
        println("[start] settled on ${activity.javaClass.name}")
        Flow.texts(activity).forEach { println("[start]   text: $it") }
        println("[start] screenshot: ${Flow.screenshot(activity, File("target/start.png")).absolutePath}")
    }
}
