/*
 * Drives the community camera, face, real-name, door-station and incoming-call screens under
 * Robolectric against the shared server object, building each activity from the intent the
 * previous screen started, as the program would. Each test signs in, opens a screen, clicks its
 * views, and then uses waitUntil to poll for the asynchronous outcome. The outcome is checked both
 * on screen and through WebApi calls or the records the server keeps. The helpers status,
 * takeFacePhoto and deleteFace wrap an HTTP probe, the camera round trip and a confirmed delete.
 * The face tests call takeFacePhoto before deleteFace, since there is nothing to delete until a
 * face is registered.
 */
package com.telnevio.community.ui.monitor

import com.telnevio.test.toast
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evideo.voip.sdk.EVVoipAccount
import com.smart.sdk.rtc.RTCSdk
import com.evideo.voip.sdk.EVVoipCall
import com.evideo.voip.sdk.EVVoipManager
import com.telnevio.community.util.VoipManager
import com.telnevio.community.ui.dialog.ConfirmDialog
import com.telnevio.community.MainApplication
import org.robolectric.util.ReflectionHelpers
import org.junit.Assert.assertTrue
import com.itgreal.home.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHIdentifyVerifyStatus
import com.telnevio.aihomelib.model.getUserInfo
import com.telnevio.community.ui.personal.FacePermissionActivity
import com.telnevio.community.ui.personal.FacePolicyActivity
import com.telnevio.community.ui.personal.RegisterFaceActivity
import com.telnevio.community.ui.personal.RegisterFamilyFaceActivity
import com.telnevio.community.ui.personal.VerifyStep1Activity
import com.telnevio.community.ui.personal.VerifyStep2Activity
import com.telnevio.communitylib.model.CHDeviceVideoStream
import com.telnevio.communitylib.model.getUserFace
import com.telnevio.communitylib.model.getFaceAssetsList
import com.telnevio.communitylib.model.inputUserFace
import com.telnevio.communitylib.model.addFamily
import com.telnevio.communitylib.model.getFamily
import com.telnevio.communitylib.model.getFamilyFace
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.aihomelib.model.GHVerifyType
import com.telnevio.communitylib.service.NCService
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.Host
import com.telnevio.test.SdkHost
import com.telnevio.test.StandIn
import com.telnevio.test.done
import com.telnevio.test.items
import com.telnevio.test.value
import com.telnevio.test.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.IntentKey
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Community cameras, my face and my real name (jobs D1, D7, D10), each screen opened as the program opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class MonitorFaceScreensTest {
    /**
     * One server instance serves every test. Tests both configure it (shortenNextStream, ringApp)
     * and read back what the app sent it (unlocks, rtcSignals, lastSmsCode, pushSubscriptions).
     */
    private val server = StandIn.server
    /**
     * A getter rather than a stored value, so each access sees the application Robolectric holds
     * for the current test. The cast throws if the configured application is not an NCApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as NCApplication

    /**
     * Sets the error-code constant before the service is created, then signs in. It returns that
     * same service so tests can call it directly, for example fetchOssUrl and getSmsVerifyCode.
     * The d4 test repeats both steps inline because it needs the phone number that signIn returns.
     */
    private fun signedIn(): NCService {
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        return SdkHost.service(app).also { SdkHost.signIn(it) }
    }

    /** The HTTP status of a GET (or of a form POST when [form] is given). */
    private fun status(url: String, form: String? = null): Int = (URL(url).openConnection() as HttpURLConnection).run {
        // With a form, the body is written URL-encoded, and HttpURLConnection sends a POST once
        // doOutput is set and a body is written. Without a form the request stays a GET.
        if (form != null) { doOutput = true; setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); outputStream.use { it.write(form.toByteArray()) } }
        // Reading responseCode performs the request and returns 4xx and 5xx codes as numbers
        // rather than throwing, which lets callers wait for a 404. disconnect runs even if the
        // connection fails.
        try { responseCode } finally { disconnect() }
    }

    /** Register on a face screen, and the camera app returns a shot. */
    private fun takeFacePhoto(screen: Activity) {
        // Camera and storage permissions are granted before register is clicked, so no runtime
        // permission prompt is pending at the click.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        screen.findViewById<View>(R.id.btn_register).performClick()
        var camera: Intent? = null
        // The intent is captured inside the polling lambda because nextStartedActivity removes it
        // from the queue; calling it again would return the next intent or null.
        waitUntil("the camera asked for a shot") { shadowOf(screen).nextStartedActivity?.also { camera = it } != null }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera!!.action)
        // A 240x320 bitmap filled with one colour is returned in the "data" extra, where
        // ACTION_IMAGE_CAPTURE results carry a thumbnail when no output URI is given.
        val shot = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 160, 120)) }
        // Delivers the shot to the screen's activity-result handling as if the camera app had
        // returned it.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", shot))
    }

    /** Delete on the top bar of a face screen, confirmed. */
    private fun deleteFace(screen: Activity) {
        screen.findViewById<View>(R.id.topbar_right).performClick()
        // Takes the last showing ConfirmDialog, because earlier dialogs can remain in the shown
        // list. Throws NoSuchElementException if none is showing.
        ShadowDialog.getShownDialogs().last { it is ConfirmDialog && it.isShowing }.findViewById<View>(R.id.btn_dialog_sure).performClick()
        // Deletion is judged by the toast text, compared with the screen's own string resource.
        waitUntil("the face deleted") { toast() == screen.getString(R.string.delete_successfully) }
    }

    @Test
    fun d1ACameraStreamIsOpenedRenewedAndStopped() {
        signedIn()
        // Shortens the lifetime of the next stream the server hands out, so that its expiry falls
        // within this test.
        server.shortenNextStream(12)
        val monitor = Robolectric.buildActivity(MonitorActivity::class.java, Intent(app, MonitorActivity::class.java)).setup().visible().get()
        val list = monitor.findViewById<RecyclerView>(R.id.recycle_data)
        // The safe cast keeps the wait polling until the adapter is attached and holds all three
        // cameras.
        waitUntil("the cameras listed") { (list.adapter as? PublicFragment.IpcListAdapter)?.data?.size == 3 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var opened: Intent? = null
        waitUntil("the video screen opened") { shadowOf(monitor).nextStartedActivity?.also { opened = it } != null }
        // The stream's path and expiredTime, read from the intent under IntentKey.VALUE, drive
        // every check that follows.
        val stream = opened!!.getSerializableExtra(IntentKey.VALUE.key) as CHDeviceVideoStream
        val screen = Robolectric.buildActivity(CallOutIPCActivity::class.java, opened).setup().visible()
        assertEquals("Main gate camera", screen.get().findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals(200, status(stream.path!!))
        // Compared with System.currentTimeMillis, so the wait ends one second past expiredTime on
        // the wall clock. After that point, a 200 can only come from the open screen having
        // renewed the stream.
        waitUntil("past the stream's first expiry") { System.currentTimeMillis() > stream.expiredTime!! + 1000 }
        assertEquals(200, status(stream.path!!)) // renewed before it expired
        // Running the screen through pause, stop and destroy is what must stop the stream. The
        // server then answers 404 for the same path.
        screen.pause().stop().destroy()
        waitUntil("the stream stopped") { status(stream.path!!) == 404 }
    }

    @Test
    fun d7MyFaceUploadedRegisteredShownAndDeleted() {
        // The service is kept so fetchOssUrl can turn the registered face key into a URL.
        val service = signedIn()
        val policy = Robolectric.buildActivity(FacePolicyActivity::class.java, Intent(app, FacePolicyActivity::class.java)).setup().visible().get()
        val agree = policy.findViewById<View>(R.id.btn_sure)
        // Agree is clicked only once the button is enabled.
        waitUntil("the agree button enabled") { agree.isEnabled }
        agree.performClick()
        // The face screen is built from the intent the policy screen started, so it receives
        // whatever extras that screen passed.
        val screen = Robolectric.buildActivity(RegisterFaceActivity::class.java, shadowOf(policy).nextStartedActivity).setup().visible().get()
        takeFacePhoto(screen)
        var key: String? = null
        // Polls the server's face list until a faceImageKey appears, and captures the key for the
        // object-store check.
        waitUntil("the face registered") { WebApi.getUserFace().items().firstOrNull()?.faceImageKey?.also { key = it } != null }
        assertEquals(200, status(service.fetchOssUrl(key!!, "USER_FACE").value().url!!)) // in the object store
        waitUntil("the face shown") { screen.findViewById<View>(R.id.layout_face_permission).visibility == View.VISIBLE }
        // Once the face is shown, the screen has started FacePermissionActivity; only the target
        // class name is checked.
        assertEquals(FacePermissionActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        deleteFace(screen)
        // firstOrNull makes this pass whether deletion empties the list or leaves an entry without
        // a key.
        assertNull(WebApi.getUserFace().items().firstOrNull()?.faceImageKey)
    }

    @Test
    fun d10RealNameVerifiedOnTheLinkedPageIsPolledToDone() {
        signedIn()
        // The controller is kept, not just the activity, because a result is later delivered to
        // step 1 and its finishing state is checked.
        val step1 = Robolectric.buildActivity(VerifyStep1Activity::class.java, Intent(app, VerifyStep1Activity::class.java)).setup().visible()
        // Step 1 starts step 2 while it is set up. The same intent is reused below to route step
        // 2's result back to step 1.
        val opened = shadowOf(step1.get()).nextStartedActivity
        val step2 = Robolectric.buildActivity(VerifyStep2Activity::class.java, opened).setup().visible().get()
        val web = shadowOf(step2.findViewById<WebView>(R.id.web_browser))
        // Waits until the WebView has loaded the identify page, whose URL is then posted to as the
        // resident's form submission.
        waitUntil("the verification page opened") { web.lastLoadedUrl?.contains("/pages/identify?") == true }
        // the resident fills in the linked page's form
        assertEquals(200, status(web.lastLoadedUrl, "name=${URLEncoder.encode("Li Lei", "UTF-8")}&certificateNumber=11010519491231002X"))
        // Back sets step 2's result. That result code, with the original intent, is handed to step
        // 1 as the system would on return.
        step2.onBackPressed()
        shadowOf(step1.get()).receiveResult(opened, shadowOf(step2).resultCode, null)
        // Step 1 polls the verification status and finishes when it is done. The checks below
        // confirm RESULT_OK and the server-side ALREADY status.
        waitUntil("the verification polled to done") { step1.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(step1.get()).resultCode)
        assertEquals(GHIdentifyVerifyStatus.ALREADY, WebApi.getUserInfo().value().identifyVerifyStatus)
    }

    @Test
    fun d8MyFaceRevokedAndGrantedOnMyHome() {
        signedIn()
        // A face is registered through WebApi directly, so the permission screen has a face to
        // show authorizations for.
        WebApi.inputUserFace(faceUrl = "face/me.jpg", faceImageKey = "face/me.jpg").done()
        val screen = Robolectric.buildActivity(FacePermissionActivity::class.java, Intent(app, FacePermissionActivity::class.java)).setup().visible().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycle_data)
        val rows = (list.adapter as FacePermissionActivity.FacePermissionAdapter).data
        // Every tap acts on row 0, which is correct while the list holds the single home.
        fun tap(button: Int) = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(button).performClick()
        waitUntil("my home listed, authorized") { rows.singleOrNull()?.faceStatus == 1L }
        tap(R.id.btn_cancel_permission)
        // Revoking goes through a confirm dialog; granting at the second tap does not.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_sure).performClick()
        waitUntil("revoked") { rows.single().faceStatus != 1L }
        // Checks that the screen and the server agree after the revoke, without assuming which
        // value a revoked status takes.
        assertEquals(rows.single().faceStatus, WebApi.getFaceAssetsList().value()!!.list!!.single().faceStatus)
        tap(R.id.btn_permission)
        waitUntil("granted again") { rows.single().faceStatus == 1L }
        assertEquals(1L, WebApi.getFaceAssetsList().value()!!.list!!.single().faceStatus)
    }

    @Test
    fun d9AFamilyMembersFaceRegisteredAndDeleted() {
        val service = signedIn()
        val phone = "13912345678"
        // The member is added through WebApi and then found by phone. single throws if zero or
        // several members share that phone.
        WebApi.addFamily(mobilePhone = phone, mobileArea = "86", userType = CHUserType.Family, name = "Mia").done()
        val member = WebApi.getFamily().value().first.single { it.mobilePhone == phone }.id!!
        // A Register SMS code is requested and read back from the server. The screen needs it,
        // with the member id and phone, in its intent extras.
        service.getSmsVerifyCode(phone, "86", type = GHVerifyType.Register).done()
        val code = server.lastSmsCode(phone)
        val screen = Robolectric.buildActivity(RegisterFamilyFaceActivity::class.java, Intent(app, RegisterFamilyFaceActivity::class.java)
            .putExtra(IntentKey.ID.key, member).putExtra(IntentKey.PHONE.key, phone).putExtra(IntentKey.SMS.key, code)).setup().visible().get()
        takeFacePhoto(screen)
        // Looking up a family member's face requires the phone, the SMS code and the member id
        // together.
        waitUntil("the member's face registered") { WebApi.getFamilyFace(phone, code, member).value().faceImageKey != null }
        waitUntil("the face shown") { screen.findViewById<View>(R.id.layout_face_permission).visibility == View.VISIBLE }
        deleteFace(screen)
        assertNull(WebApi.getFamilyFace(phone, code, member).value().faceImageKey)
    }

    @Test
    fun d2ADoorStationCalledOverSipAfterTheSipLogin() {
        signedIn()
        (app as MainApplication).initSdks() // as the launcher does once the privacy policy is agreed
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().visible().get()
        // commitNow attaches EntranceFragment synchronously, so its views can be found on the host
        // straight away.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, EntranceFragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.recycle_data)
        waitUntil("the door stations listed") { (list.adapter as BaseQuickAdapter<*, *>).data.size == 3 }
        // This first tap comes before the SIP login completes, so the screen refuses with
        // sip_not_online. The test then waits for ONLINE and taps again.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil("told the SIP account is offline") { toast() == host.getString(R.string.sip_not_online) }
        waitUntil("the SIP account online") { VoipManager.getInstance().accountState == EVVoipAccount.AccountState.ONLINE }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val screen = Robolectric.buildActivity(CallOutSipActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        // The call counts as placed once the monitor call targets account username 8011.
        waitUntil("the door station called") { VoipManager.getInstance().monitorCall?.remoteAccount?.username == "8011" }
        val call = VoipManager.getInstance().monitorCall!!
        assertEquals("North gate", screen.findViewById<TextView>(R.id.text_title).text.toString())
        screen.findViewById<View>(R.id.image_left).performClick()
        // Hanging up must both end the call and finish the screen.
        waitUntil("hung up") { call.callState == EVVoipCall.CallState.END && screen.isFinishing }
        // a screen that the system destroys during the call hangs it up
        Host.idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val again = Robolectric.buildActivity(CallOutSipActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible()
        // Waits for a monitor call that is a different object from the first one, so the ended
        // first call is not mistaken for the new one.
        waitUntil("the door station called again") { VoipManager.getInstance().monitorCall.let { it != null && it !== call } }
        val second = VoipManager.getInstance().monitorCall!!
        // The screen is destroyed without hang-up being pressed, so only destruction can end this
        // call.
        again.pause().stop().destroy()
        waitUntil("hung up at destroy") { second.callState == EVVoipCall.CallState.END }
    }

    @Test
    fun d3AnIncomingSipCallAnsweredWithTheMicrophoneOnAndTheDoorUnlocked() {
        signedIn()
        (app as MainApplication).initSdks()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The payload's device code and SIP group set here are what the unlock request must later
        // carry.
        val door = EVVoipAccount("8011", "North gate", "127.0.0.1", 5060).apply { payLoad = EVVoipAccount.PayLoad("DC1001", 1, "SG1") }
        val call = EVVoipCall(door, EVVoipCall.CallState.INCOMING)
        // the SIP stack hands the ringing call to the app
        ReflectionHelpers.getStaticField<EVVoipManager.IncomingCallback>(EVVoipManager::class.java, "incomingCallback").onIncomingCall(call)
        val controller = Robolectric.buildActivity(IncomingActivity::class.java, Intent(app, IncomingActivity::class.java)).setup().visible()
        val screen = controller.get()
        screen.findViewById<View>(R.id.image_answer).performClick()
        assertEquals(EVVoipCall.CallState.CONNECTED, call.callState)
        // Reads the call's private microphone field to confirm answering turned it on.
        assertTrue(ReflectionHelpers.getField<Boolean>(call, "microphone"))
        Host.idle() // the next tap after the frame (ButterKnife drops a second tap within one)
        screen.findViewById<View>(R.id.text_unlock).performClick()
        waitUntil("the door unlocked") { toast() == screen.getString(R.string.unlock_successfully) }
        // The last unlock record's deviceCode, sipGroup and deviceSipNumber are joined with spaces
        // to compare against the payload and username built above.
        assertEquals("DC1001 SG1 8011", server.unlocks().last().let { "${it["deviceCode"].asString} ${it["sipGroup"].asString} ${it["deviceSipNumber"].asString}" })
        screen.findViewById<View>(R.id.image_hangup).performClick()
        waitUntil("hung up") { call.callState == EVVoipCall.CallState.END }
        // the lock screen, lifted for the call, is back once its screen closes
        val lock = shadowOf(VoipManager.getInstance().keyguardLock)
        // The keyguard lock stays disabled after hang-up, until the screen itself is destroyed.
        assertFalse(lock.isEnabled)
        controller.destroy()
        assertTrue(lock.isEnabled)
    }

    @Test
    fun d4AnRtcCallAnsweredOnItsScreenUnlocksAndHangsUp() {
        // Inlines signedIn's two steps to keep the phone number that signIn returns.
        Constants.AppUtils.lastErrorCode = Constants.protocolVersion
        val phone = SdkHost.signIn(SdkHost.service(app))
        // Waits for exactly one push subscription for this phone before ringing it.
        waitUntil("the app's push subscription") { server.pushSubscriptions(phone) == 1 }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        // ringApp returns the session whose signals are checked for HANGUP later; !! fails the
        // test if the server returns null.
        val session = server.ringApp(phone, "door1/gate-$phone")!!
        var opened: Intent? = null
        // The call screen is started from the application rather than from an activity, so the
        // intent is taken from the application's shadow.
        waitUntil("the call screen opened") { shadowOf(app).nextStartedActivity?.also { opened = it } != null }
        val screen = Robolectric.buildActivity(MiliIncomingActivity::class.java, opened).setup().visible().get()
        screen.findViewById<View>(R.id.image_answer).performClick()
        waitUntil("the call connected") { RTCSdk.iotRTC().curSession?.callStatus == 2 }
        Host.idle()
        screen.findViewById<View>(R.id.image_unlock).performClick()
        waitUntil("the door unlocked") { toast() == screen.getString(R.string.unlock_successfully) }
        // The server records each RTC device action as a device name and action joined by a space.
        assertTrue("gate-$phone unlock_door" in server.rtcDeviceActions())
        Host.idle()
        screen.findViewById<View>(R.id.image_hangup).performClick()
        // Hang-up is confirmed by a HANGUP signal recorded in this session; the screen must also
        // be finishing.
        waitUntil("the hang-up sent") { server.rtcSignals(session).any { it["method"].asString == "HANGUP" } }
        assertTrue(screen.isFinishing)
    }
}
