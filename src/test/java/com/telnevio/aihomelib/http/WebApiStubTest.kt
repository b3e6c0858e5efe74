package com.telnevio.aihomelib.http

import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.model.*
import com.telnevio.aihomelib.service.GHServiceEvents
import okhttp3.OkHttpClient
import okhttp3.Request
import com.telnevio.communitylib.model.CHAssetsType
import com.telnevio.communitylib.model.CHUserType
import com.telnevio.communitylib.model.assetsProperties
import com.telnevio.communitylib.model.getCommunityUserAssetsList
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.telnevio.test.DeviceApplication
import com.telnevio.test.StandIn
import com.telnevio.test.done
import com.telnevio.test.value
import unnamed.ApiException

/** The stand-in server driven through the app's own WebApi client functions, one call group each. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceApplication::class)
class WebApiStubTest {

    companion object {
        /**
         * Kept in the companion so the counter survives across test instances; JUnit creates a new
         * instance for each test.
         */
        private var phones = 13900000000L
    }

    private val server = StandIn.server
    /**
     * A getter, so each use calls requireInstance again instead of holding the instance from
     * construction time.
     */
    private val api get() = WebApi.requireInstance()

    @Before
    fun signedOut() = api.clearSession()

    /** Registers a new account with the SMS code the stand-in logged, and keeps its token. */
    private fun register(): String {
        val phone = (phones++).toString()
        WebApi.getSmsCode(phone, "86", type = GHVerifyType.Register).done()
        // The password secret1 set here is the one accountRegisterLoginAndTokenCheck later logs in
        // with.
        val result = WebApi.registerUser(phone, "86", smsCode = server.lastSmsCode(phone), password = "secret1").value()
        // Setting authorization makes every following WebApi call run as this new user.
        api.authorization = result.tokenInfo!!.token
        return phone
    }

    /** Registers and becomes owner (and so the home's administrator) of a seeded apartment. */
    private fun owner(apartment: String): String = register().also {
        WebApi.assetsProperties(userType = CHUserType.Owner, assetsType = CHAssetsType.Apartment, assetsId = apartment).done()
    }

    @Test
    fun accountRegisterLoginAndTokenCheck() {
        val phone = register()
        // Cleared first, so the wrong-password login is judged without any session.
        api.authorization = null
        // If the login does not fail, exceptionOrNull gives null and the cast throws, which also
        // fails the test.
        val error = runCatching { WebApi.login(phone, "86", "wrong").value() }.exceptionOrNull() as ApiException
        assertEquals(GHErrorCode.SYS_AUTH_UNAUTHENTICATED, error.errorCode)
        api.authorization = WebApi.login(phone, "86", "secret1").value().tokenInfo!!.token
        assertEquals(phone, WebApi.getUserInfo().value().loginName)
        api.authorization = "forged"
        // Subscribed before the call with the forged token, so the sign-out event it triggers is
        // captured; exactly one value must arrive.
        val signedOut = GHServiceEvents.logSubject.test()
        assertNotNull(runCatching { WebApi.getUserInfo().value() }.exceptionOrNull())
        signedOut.assertValueCount(1)
    }

    @Test
    fun assetsListTheCertifiedApartment() {
        owner("apt-2-101")
        val assets = WebApi.getCommunityUserAssetsList().value().first!!
        assertEquals(1, assets.size)
    }

    @Test
    fun devicesAreCreatedListedAndDeleted() {
        owner("apt-2-102")
        val device = WebApi.createDevice(productId = "1", name = "Lamp").value()
        val id = device.device!!.id!!
        assertTrue(WebApi.getDeviceList().value().first!!.any { it.id == id && it.name == "Lamp" })
        WebApi.delDevice(id).done()
        assertFalse(WebApi.getDeviceList().value().first!!.any { it.id == id })
    }

    @Test
    fun linkageIsCreatedAndSwitched() {
        owner("apt-2-201")
        val linkage = WebApi.createLinkage(name = "Night", type = GHLinkageType.values()[0], status = GHLinkageStatus.values()[0],
            actions = arrayOf(), condition = GHCondition()).value()
        // values()[0] and values()[1] are just two distinct statuses; the switch is checked on the
        // listing, where the new owner's only linkage must show the second one.
        WebApi.updateLinkageStatus(GHLinkageStatus.values()[1], linkage.id!!).done()
        assertEquals(GHLinkageStatus.values()[1], WebApi.getLinkageList().value().first!!.single().status)
    }

    @Test
    fun uploadCredentialsAndFileUrl() {
        register()
        val auth = WebApi.getOssAuthentication().value()
        assertTrue(auth.ossEndpoint!!.startsWith(server.baseUrl()))
        assertNotNull(auth.accessKeyId)
        val url = WebApi.getOssUrl("content/logo.png", "common").value().url!!
        // Fetched with a plain OkHttpClient outside WebApi to check that the URL itself serves the
        // file; use closes the response.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { assertEquals(200, it.code) }
        // A missing object must fail with an ApiException instead of yielding a URL.
        assertTrue(runCatching { WebApi.getOssUrl("content/none.png", "common").value() }.exceptionOrNull() is ApiException)
    }
}
