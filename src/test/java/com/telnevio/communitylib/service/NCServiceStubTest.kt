/*
 * Exercises NCService end to end under Robolectric against the StandIn server: accounts, assets,
 * devices, scenes, linkages, messages, config, the local database, gateway discovery, downloads
 * and uploads, followed by the refusals these rely on. Each test takes the service NCApplication
 * bound through service(), then builds up state with register, signIn and owner, each step
 * fetching a fresh SMS code from the server's log. Phones come from a shared counter so accounts
 * never collide, and each owner test names its own apartment. Observable results are read with
 * value, done and items, and asynchronous effects are polled with until.
 */
package com.telnevio.communitylib.service

import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.db.entry.DBApartment
import com.telnevio.aihomelib.db.entry.DBDownloadCache
import com.telnevio.aihomelib.db.fetchModel
import com.telnevio.aihomelib.db.model.DBApartmentDao
import com.telnevio.aihomelib.db.model.DBDownloadCacheDao
import com.telnevio.aihomelib.db.toAreaList
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.*
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceUtils
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHCommunityUserAsset
import com.telnevio.lib.NCApplication
import com.telnevio.test.DeviceApplication
import com.telnevio.test.Host
import com.telnevio.test.StandIn
import com.telnevio.test.done
import com.telnevio.test.items
import com.telnevio.test.value
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.ApiException
import unnamed.SessionGlobals
import unnamed.UrlBuilder
import java.io.File

/** The jobs through NCService as NCApplication binds it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class NCServiceStubTest {

    /**
     * Shared by every test instance in the JVM, so each register call uses a phone not registered
     * before.
     */
    companion object {
        private var phones = 13600000000L
    }

    /**
     * The server whose logged SMS codes and gateway serial the tests compare against.
     */
    private val server = StandIn.server

    /** The service the app bound, once the system has created the services the app started. */
    private fun service(): NCService {
        val app = RuntimeEnvironment.getApplication()
        // The services must be created before getService can return the bound instance, which the
        // !! requires.
        Host.runServices(app)
        return (app as NCApplication).getService()!!
    }

    /**
     * Requests a code of [type] and reads it back from the server's log, so each step (register,
     * login, certificate) uses a code issued for that step.
     */
    private fun smsCode(s: NCService, phone: String, type: GHVerifyType): String {
        s.getSmsVerifyCode(phone, "86", type = type).done()
        return server.lastSmsCode(phone)
    }

    /** A new account, registered with the SMS code the stand-in logged; its phone. */
    private fun register(s: NCService): String {
        val phone = (phones++).toString()
        // The password "secret1" is what later password logins in these tests use.
        s.registerUser(phone, "86", smsCode(s, phone, GHVerifyType.Register), "secret1", null).value()
        return phone
    }

    /** A new account, signed in with an SMS code (the login screens take completion as success). */
    private fun signIn(s: NCService): String =
        register(s).also { s.loginBySms(it, "86", smsCode(s, it, GHVerifyType.Login)).done() }

    /** Signs in and certifies as owner of a seeded apartment, which becomes the default asset. */
    private fun owner(s: NCService, apartment: String): CHCommunityUserAsset {
        val phone = signIn(s)
        // Certification needs its own Certificate code for the same phone.
        s.getAssetsProperties("Owner", phone, smsCode(s, phone, GHVerifyType.Certificate), CHAssetsType.Apartment, apartment).done()
        // Loading the assets is what fills currentAsset.
        s.getUserAssets(null, true).items()
        return s.currentAsset!!
    }

    // ---- the jobs ---------------------------------------------------------------------------------

    @Test
    fun accountRegistersAndSignsInBySmsAndByPassword() {
        val s = service()
        val phone = signIn(s)
        assertEquals(phone, s.currentUserInfo!!.loginName)
        assertNotNull(WebApi.requireInstance().authorization)
        s.logout().done()
        // Logging out clears the authorization on WebApi.
        assertNull(WebApi.requireInstance().authorization)
        s.loginByPassword(phone, "86", "secret1", true).done()
        // A password login puts the manager's token on WebApi.
        assertEquals(s.manager!!.getToken(), WebApi.requireInstance().authorization)
        // items collects every emission, and the last one is compared.
        assertEquals(phone, s.fetchUserInfo().items().last().loginName)
    }

    @Test
    fun certifiedApartmentIsTheDefaultAsset() {
        val s = service()
        val asset = owner(s, "apt-3-101")
        assertEquals(CHAssetsType.Apartment, asset.assetsType)
        // WebApi's apartment follows the default asset.
        assertEquals(asset.id, WebApi.requireInstance().apartmentId)
        // The account holds exactly this one asset.
        assertEquals(listOf(asset.id), s.getUserAssets(null, false).items().last().map { it.id })
    }

    @Test
    fun deviceIsCreatedListedControlledAndDeleted() {
        val s = service()
        owner(s, "apt-3-102")
        // Each apartment's test uses its own device address, so devices do not clash.
        val device = s.createDevice("1", "Lamp", "lamp-3-102", null, null, null, null).value().device!!
        assertTrue(s.fetchDevices(null, null).value().any { it.id == device.id && it.name == "Lamp" })
        device.controlDevice("PowerSwitch", "1").done()
        device.deleteDevice().done()
        assertFalse(s.fetchDevices(null, null).value().any { it.id == device.id })
        // Controlling a deleted device fails with ApiException.
        assertTrue(runCatching { device.controlDevice("PowerSwitch", "0").done() }.exceptionOrNull() is ApiException)
    }

    @Test
    fun sceneIsCreatedListedRunAndDeleted() {
        val s = service()
        owner(s, "apt-3-201")
        val lamp = s.createDevice("1", "Lamp", "lamp-3-201", null, null, null, null).value().device!!
        // The action writes PowerSwitch=1 to the lamp's address.
        val action = GHAction(GHActionType.write, GHActionTargetType.Device, lamp.address, "PowerSwitch", "1")
        val scene = s.createSceneObservable(GHScene(name = "Evening", actions = arrayOf(action))).value()
        // The stored scene must keep its single action aimed at the lamp.
        assertTrue(s.observeSceneListByZone().value().any { it.id == scene.id && it.actions!!.single().target == lamp.address })
        scene.controlScene().done()
        scene.deleteScene().done()
        assertFalse(s.observeSceneListByZone().value().any { it.id == scene.id })
    }

    @Test
    fun linkageIsCreatedAndToggled() {
        val s = service()
        owner(s, "apt-3-202")
        val linkage = s.createLinkage(GHLinkage(name = "Night", type = GHLinkageType.Custom, status = GHLinkageStatus.Enable,
            actions = arrayOf(), condition = GHCondition())).value()
        s.updateLinkageStatus(GHLinkageStatus.Unable, linkage.id).done()
        // The status is read back from the list and not from the update's reply.
        assertEquals(GHLinkageStatus.Unable, s.linkageList.items().last().single { it.id == linkage.id }.status)
    }

    @Test
    fun messagesAndUnreadCount() {
        val s = service()
        signIn(s)
        val messages = s.getMessages(0, 20, null).value()
        // A new account already has a Welcome message, so at least one message is unread.
        assertTrue(messages.any { it.title == "Welcome" })
        assertTrue(s.fetchUnReadInfo(null).value()!!.totalCount!! >= 1)
    }

    @Test
    fun appConfigAndLatestVersion() {
        val s = service()
        signIn(s)
        assertNotNull(s.loadAppConfig().value())
        val version = s.checkLatestVersion(ClientPlatform.Android, "0.9").value()
        // Asking with version 0.9 returns the server's latest version, 1.0.0.
        assertEquals("1.0.0", version.versionName)
    }

    /** Rows are saved partially (the apartment, its gateway, its zones) and merged into one. */
    @Test
    fun apartmentIsSavedAndReadBackThroughTheDatabase() {
        val s = service()
        val asset = owner(s, "apt-3-301")
        val apartment = GHUserApartment(asset.id).fetchApartmentInfo().value()
        // saveApartment writes the apartment's JSON, saveApartmentSn writes the gateway serial,
        // and the zone fetch after addZone is what puts Kitchen into the row's area list.
        apartment.saveApartment().done()
        s.manager!!.saveApartmentSn("GW-3-301", apartment.id)
        s.addZone("Kitchen").value()
        s.deviceZonesList.value()
        // One row per apartment id holds all three parts.
        val row = fetchModel(DBApartment::class.java, DBApartmentDao.Properties.MApartmentId.eq(apartment.id))!!
        assertEquals(apartment.apartmentName, JsonUtil.decodeGHUserApartment(row.json)!!.apartmentName)
        assertEquals("GW-3-301", row.extra)
        assertEquals(listOf("Kitchen"), row.toAreaList()!!.map { it.name })
        s.manager!!.resetDeviceState()
        // After the state is reset, loading the apartment's devices restores the gateway serial
        // from the database into SessionGlobals.
        s.manager!!.loadApartmentDevices(apartment)
        assertEquals("GW-3-301", SessionGlobals.getCurrentGatewaySn())
    }

    /** Runs the main thread until cond holds, for at most 10 s. */
    private fun until(cond: () -> Boolean) {
        // The loop does not fail on timeout; callers assert after it returns.
        val end = System.currentTimeMillis() + 10000
        // The 20 ms sleep between idles gives background threads time to make progress.
        while (!cond() && System.currentTimeMillis() < end) { Host.idle(); Thread.sleep(20) }
    }

    @Test
    fun gatewayIsFoundOverNsdpAndLoggedInTo() {
        val s = service()
        owner(s, "apt-1-101")
        s.fetchGatewayId().value()
        // Waits until the gateway login has set auth on WebApi.
        until { WebApi.requireInstance().auth != null }
        assertNotNull(WebApi.requireInstance().auth)
        assertEquals(server.gatewaySn(), GHServiceEvents.findCurrentMessage()!!.model!!.sn)
        assertEquals(server.gatewaySn(), s.gatewaySn)
    }

    /** The first try is cut off (its calls cancelled, as when the network drops); the second resumes. */
    @Test
    fun downloadResumesFromTheSavedPosition() {
        val s = service()
        signIn(s)
        val url = s.checkLatestVersion(ClientPlatform.Android, "0.9").value().url!!
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "dl").apply { mkdirs() }
        val cut = runCatching {
            // Cancelling every call on the first progress emission cuts off the transfer midway,
            // so the stream fails.
            s.download(url, dir.path, "app.apk", true).doOnNext { WebApi.requireInstance().httpClient!!.dispatcher.cancelAll() }.items()
        }.exceptionOrNull()
        assertTrue(cut is ApiException)
        val saved = fetchModel(DBDownloadCache::class.java, DBDownloadCacheDao.Properties.Url.eq(url))!!
        // The cut-off try leaves a cache row with its byte position.
        assertTrue(saved.position > 0)
        // The whole file, fetched plainly, is the reference for length and content.
        val whole = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        val second = s.download(url, dir.path, "app.apk", true).items()
        // For example, if 400 of 1000 bytes were saved, the first progress value must exceed 0.4,
        // which shows the download resumed and did not restart.
        assertTrue(second.first() > saved.position.toFloat() / whole.size)
        assertEquals(1f, second.last())
        assertArrayEquals(whole, File(dir, "app.apk").readBytes())
        // A completed download removes its cache row.
        assertNull(fetchModel(DBDownloadCache::class.java, DBDownloadCacheDao.Properties.Url.eq(url)))
    }

    /** To the face catalogue the app config names, as the face screen does; then the file's URL is fetched. */
    @Test
    fun fileIsUploadedAndItsUrlServesIt() {
        val s = service()
        signIn(s)
        // The bucket and catalogue come from the USER_FACE entry in the app config.
        val target = s.loadAppConfig().value().storage!!.ossCatalogueConfigList!!.first { it.code == "USER_FACE" }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "face.jpg").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        // 3000 bytes of known content are uploaded, and progress arrives as pairs whose first
        // value reaches 100.
        val progress = s.simpleUploadFile(target.bucketName, target.catalogue, "face.jpg", file.path).items()
        assertEquals(100f, progress.last().first)
        val url = s.fetchOssUrl(UrlBuilder.build(target.catalogue, "face.jpg"), "USER_FACE").value().url!!
        val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(file.readBytes(), body)
    }

    // ---- the rules the jobs rest on -----------------------------------------------------------------

    @Test
    fun wrongSmsCodeIsRefusedAndSignsNobodyIn() {
        val s = service()
        val phone = signIn(s)
        s.logout().done()
        val code = smsCode(s, phone, GHVerifyType.Login)
        // Picks a code that differs from the real one: if the logged code were "000000", "111111"
        // is sent instead.
        val wrong = if (code == "000000") "111111" else "000000"
        val error = runCatching { s.loginBySms(phone, "86", wrong).value() }.exceptionOrNull() as ApiException
        assertEquals(GHErrorCode.WISP_ACCOUNT_1002, error.errorCode)
        // The refusal leaves no token on WebApi.
        assertNull(WebApi.requireInstance().authorization)
    }

    /** A gateway login the gateway refuses fails rather than leaving the request unanswered, and discovery starts over. */
    @Test
    fun refusedGatewayLoginFailsAndDiscoveryStartsOver() {
        service()
        // Right after the service starts, no gateway with the server's serial is known yet.
        assertNull(GHServiceEvents.findMessageBySn(server.gatewaySn()))
        val error = runCatching { WebApi.nsdpLogin("127.0.0.1", 1912, "wrong").value() }.exceptionOrNull() as ApiException
        // The gateway refuses the login and the call fails with SC_0052 instead of hanging.
        assertEquals(GHErrorCode.SC_0052, error.errorCode)
        // Discovery then finds the gateway again.
        until { GHServiceEvents.findMessageBySn(server.gatewaySn()) != null }
        assertNotNull(GHServiceEvents.findMessageBySn(server.gatewaySn()))
    }

    @Test
    fun forgedSavedTokenSignsOut() {
        val s = service()
        s.loginByPassword(register(s), "86", "secret1", true).done()
        // The saved token is overwritten, so autoLogin presents a token the server does not know.
        SharePreferenceUtils.setToken(GHToken("forged"))
        // Subscribed before autoLogin, so the sign-out event is captured.
        val signedOut = GHServiceEvents.logSubject.test()
        assertNotNull(runCatching { s.autoLogin().value() }.exceptionOrNull())
        // Exactly one sign-out event is emitted.
        signedOut.assertValueCount(1)
        assertNull(WebApi.requireInstance().authorization)
    }
}
