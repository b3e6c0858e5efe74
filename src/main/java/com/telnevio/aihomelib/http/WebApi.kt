/*
 * Builds JSON HTTP requests for the backend, signs them, and turns their replies into RxJava
 * Observable events. request and requestData wrap a per-method helper in Observable.create. Each
 * helper picks a base URL, builds a Request with the headers from addHeaders, and passes it to
 * enqueue, which gives a ResponseCallback to the single OkHttpClient. That callback calls
 * deliverResponse, which checks the status, decodes the GHSaasResponseBody envelope, and then
 * either emits the mapped result or passes the envelope's code to handleErrorCode. Session fields
 * are read on every header build, so setting or clearing them changes all later requests.
 */
package com.telnevio.aihomelib.http

import android.content.Context
import android.provider.Settings
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.BuildConfig
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.Constants
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.gen.ClientPlatform
import com.telnevio.aihomelib.gen.toOsCode
import com.telnevio.aihomelib.http.download.DownloadManager
import com.telnevio.aihomelib.model.GHSaasResponseBody
import com.telnevio.aihomelib.model.decodeGHSaasListResult
import com.telnevio.aihomelib.model.decodeGHSaasResponseBody
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import unnamed.AppContextHolder
import unnamed.ApiException
import unnamed.AppInfoUtils
import unnamed.ValuePair
import unnamed.logTag
import unnamed.subscribeToEmitter

/**
 * The constructor is private, so the companion holds the only instance. The first getOrCreate call
 * fixes the client and context, and later calls return that same object without using their ctx
 * argument.
 */
class WebApi private constructor(var httpClient : OkHttpClient?, ctx: Context?) {

    companion object {

        /**
         * This is the envelope code that handleSaasBody treats as success. It is compared as a
         * string, not as a number.
         */
        private const val HTTP_OK = "0"

        private var instance: WebApi?=null

        fun getOrCreate(ctx: Context):WebApi{
            if (instance != null)
                return instance!!

            val builder = OkHttpClient.Builder()
            builder.retryOnConnectionFailure(true)
            // Stetho's network interceptor exposes each request and response to Chrome DevTools
            // inspection.
            builder.addNetworkInterceptor(StethoInterceptor())
            // Only the connect timeout is set, so read and write timeouts keep OkHttp's defaults.
            builder.connectTimeout(30000L, TimeUnit.MILLISECONDS)
            builder.retryOnConnectionFailure(true)
            val client = builder.build()

            instance = WebApi(client, ctx)
            return instance!!
        }

        /**
         * Throws NullPointerException if getOrCreate has not yet created the instance.
         */
        fun requireInstance():WebApi{
            return instance!!
        }
    }

    private val downloadManager = DownloadManager
    /**
     * addHeaders sends this value as both the Accept and the Content-Type header.
     */
    private var acceptHeader: String = Constants.contentType
    var appId: String = Constants.clientId
    /**
     * Read once at construction and sent on every request as the UUID header.
     */
    private val androidId: String = Settings.Secure.getString(ctx?.contentResolver, Settings.Secure.ANDROID_ID)
    var context: Context? = ctx

    init {
        downloadManager.appContext = ctx
    }

    val apiVersion: String
        get() = Constants.apiVersion

    /**
     * This getter and versionCode query AppInfoUtils on each access, which means once per header
     * build.
     */
    val versionName: String
        get() = AppInfoUtils.getVersionName(context)

    val versionCode: Int
        get() = AppInfoUtils.getVersionCode(context)

    /**
     * Placed before the timestamp in the RequestId header and in the XSign string. A null value is
     * printed as the text null by Kotlin string templates.
     */
    var requestPrefix: String? = null
    /**
     * When this is set, it is sent as Authorization and no XSign header is added. When it is null,
     * addHeaders sends an XSign signature instead.
     */
    var authorization: String? = null
    var auth: String? = null
    var deviceOs: ClientPlatform? = null
    var apartmentId: String? = null
    var communityId: String? = null
    var customerId: String? = null

    val defaultBaseUrl: String
        get() {
            return Constants.apiBaseUrl
        }

    /**
     * Only the per-user values are reset. appId, auth and deviceOs are kept, so their headers
     * still go out on later requests.
     */
    fun clearSession() {
        authorization = null
        requestPrefix = null
        apartmentId = null
        communityId = null
        customerId = null
    }

    /**
     * Holds the time in milliseconds of the last restart triggered by handleErrorCode. Because it
     * starts at 0, the first SC_005x error can restart the service at once.
     */
    private var lastRestartTime = 0L

    /**
     * Passes a no-op mapper, so a success emits Unit when the envelope has a non-null result and
     * then completes. passwordKey and appId reach only POST; the other methods build headers with
     * the instance defaults.
     */
    fun request(catalogue: ServerType, method: HttpMethod, baseHost: String? = null, path: String, passwordKey: String? = null, appId: String? = null, json: String? = null): Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            when (method) {
                HttpMethod.GET -> get(catalogue, emitter, baseHost, path, json, { })
                HttpMethod.POST -> post(catalogue, emitter, baseHost, path, passwordKey, appId, json, { })
                HttpMethod.PUT -> put(catalogue, emitter, baseHost, path, json, { })
                HttpMethod.DELETE -> delete(catalogue, emitter, baseHost, path, json, { })
                HttpMethod.PATCH -> patch(catalogue, emitter, baseHost, path, json, { })
            }
        }
    }

    /**
     * handleSaasBody casts to T without checking. With isList true, T must be a ValuePair of the
     * mapped elements and the decoded list body; otherwise T is Q. With a null mapper, the
     * Observable completes without emitting a value.
     */
    fun <T, Q> requestData(catalogue: ServerType, method: HttpMethod, baseHost: String? = null, path: String, passwordKey: String? = null, appId: String? = null, json: String? = null, mapper: ((String) -> Q)? = null, isList: Boolean? = false): Observable<T> {
        return Observable.create<T> { emitter ->
            when (method) {
                HttpMethod.GET -> get(catalogue, emitter, baseHost, path, json, mapper, isList)
                HttpMethod.POST -> post(catalogue, emitter, baseHost, path, passwordKey, appId, json, mapper, isList)
                HttpMethod.PUT -> put(catalogue, emitter, baseHost, path, json, mapper, isList)
                HttpMethod.DELETE -> delete(catalogue, emitter, baseHost, path, json, mapper, isList)
                HttpMethod.PATCH -> patch(catalogue, emitter, baseHost, path, json, mapper, isList)
            }
        }
    }

    /**
     * The download observable is created only when this Observable is subscribed. Its subscription
     * moves to Schedulers.io(), and subscribeToEmitter links it to this emitter.
     */
    fun downloadWithProgress(url: String, outDirectory: String, saveName: String?, isBigSize: Boolean): Observable<Float> {
        return Observable.create<Float> { emitter ->
            val downloadObservable = downloadManager.createDownloadObservable(httpClient, url, outDirectory, saveName, isBigSize)
                .subscribeOn(Schedulers.io())
            downloadObservable.subscribeToEmitter(emitter)
        }
    }

    /**
     * Gateway requests use the current gateway message's location when one exists, and in that
     * case baseHost is ignored. Otherwise the URL uses baseHost, then defaultBaseUrl. Here json
     * becomes query parameters, not a body.
     */
    private fun <T, Q> get(catalogue: ServerType, emitter: ObservableEmitter<T>, baseHost: String? = null, path: String? = null, json: String? = null, mapper: ((String) -> Q)?, isList: Boolean? = false) {
        val currService = GHServiceEvents.findCurrentMessage()
        val baseUrl = if (catalogue == ServerType.Gateway && currService != null) {
            currService.location ?: defaultBaseUrl
        } else {
            baseHost ?: defaultBaseUrl
        }

        val currentUrl = baseUrl + path

        // Any exception from building the URL or request, or from enqueue, is reported as an
        // ApiException whose message comes from a string resource.
        try {
            val request = Request.Builder().addHeaders()
                .url(currentUrl.appendQueryParams(json))
                .get()
                .build()

            Logger.d(logTag(), "HttpDoGet: PATH = $path;\n JsonParam={$json}\n Header=${request.headers.names()}")
            this.enqueue(HttpMethod.GET, request, emitter, mapper, isList, catalogue)

        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(ApiException(context?.getString(R.string.k3)))
        }
    }

    /**
     * json is sent as a UTF-8 JSON body, or an empty body when json is null. This is the only
     * helper that forwards passwordKey and appId to addHeaders.
     */
    private fun <T, Q> post(catalogue: ServerType, emitter: ObservableEmitter<T>, baseHost: String? = null, path: String? = null, passwordKey: String? = null, appId: String? = null, json: String? = null, mapper: ((String) -> Q)?, isList: Boolean? = false) {
        val currService = GHServiceEvents.findCurrentMessage()
        val baseUrl = if(catalogue == ServerType.Gateway && currService != null) {
            currService.location ?: defaultBaseUrl
        }
        else {
            baseHost ?: defaultBaseUrl
        }

        val currentUrl = baseUrl + path

        try {
            // The media type string here fixes the body's charset. The Content-Type header added
            // by addHeaders is set separately from acceptHeader.
            val body = RequestBody.create("application/json; charset=utf-8".toMediaType(), json ?: "")
            val request = Request.Builder().addHeaders(passwordKey, appId)
                .url(currentUrl)
                .post(body)
                .build()

            Logger.d(logTag(), "HttpDoPost: PATH = $path;\n JsonParam={$json};\n header=${request.headers.names()}")
            this.enqueue(HttpMethod.POST, request, emitter, mapper, isList, catalogue)

        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(ApiException(context?.getString(R.string.k3)))
        }
    }

    /**
     * Uses the same base URL choice as get, with json sent as the body and default header
     * arguments.
     */
    private fun <T, Q> put(catalogue: ServerType, emitter: ObservableEmitter<T>, baseHost: String? = null, path: String? = null, json: String? = null, mapper: ((String) -> Q)?, isList: Boolean? = false) {
        val currService = GHServiceEvents.findCurrentMessage()
        val baseUrl = if(catalogue == ServerType.Gateway && currService != null) {
            currService.location ?: defaultBaseUrl
        }
        else {
            baseHost ?: defaultBaseUrl
        }

        val currentUrl = baseUrl + path

        try {
            val body = RequestBody.create("application/json; charset=utf-8".toMediaType(), json ?: "")
            val request = Request.Builder().addHeaders()
                .url(currentUrl)
                .put(body)
                .build()

            Logger.d(logTag(), "HttpDoPut: PATH = $path;\n JsonParam={$json};\n header=${request.headers.names()}")
            this.enqueue(HttpMethod.PUT, request, emitter, mapper, isList, catalogue)

        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(ApiException(context?.getString(R.string.k3)))
        }
    }

    /**
     * json is sent twice: as query parameters on the URL and as the request body.
     */
    private fun <T, Q> delete(catalogue: ServerType, emitter: ObservableEmitter<T>, baseHost: String? = null, path: String? = null, json: String? = null, mapper: ((String) -> Q)?, isList: Boolean? = false) {
        val currService = GHServiceEvents.findCurrentMessage()
        val baseUrl = if(catalogue == ServerType.Gateway && currService != null) {
            currService.location ?: defaultBaseUrl
        }
        else {
            baseHost ?: defaultBaseUrl
        }

        val currentUrl = baseUrl + path

        try {
            val body = RequestBody.create("application/json; charset=utf-8".toMediaType(), json ?: "")
            val request = Request.Builder().addHeaders()
                .url(currentUrl.appendQueryParams(json))
                .delete(body)
                .build()

            Logger.d(logTag(), "HttpDoDelete: PATH = $path;\n JsonParam={$json};\n header=${request.headers.names()}")
            this.enqueue(HttpMethod.DELETE, request, emitter, mapper, isList, catalogue)
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(ApiException(context?.getString(R.string.k3)))
        }
    }

    /**
     * Uses the same base URL choice as put, sending json as a PATCH body.
     */
    private fun <T, Q> patch(catalogue: ServerType, emitter: ObservableEmitter<T>, baseHost: String? = null, path: String? = null, json: String? = null, mapper: ((String) -> Q)?, isList: Boolean? = false) {
        val currService = GHServiceEvents.findCurrentMessage()
        val baseUrl = if(catalogue == ServerType.Gateway && currService != null) {
            currService.location ?: defaultBaseUrl
        }
        else {
            baseHost ?: defaultBaseUrl
        }

        val currentUrl = baseUrl + path

        try {
            val body = RequestBody.create("application/json; charset=utf-8".toMediaType(), json ?: "")
            val request = Request.Builder().addHeaders()
                .url(currentUrl)
                .patch(body)
                .build()

            Logger.d(logTag(), "HttpDoPatch: PATH = $path;\n JsonParam={$json};\n header=${request.headers.names()}")
            this.enqueue(HttpMethod.PATCH, request, emitter, mapper, isList, catalogue)
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(ApiException(context?.getString(R.string.k3)))
        }
    }

    /**
     * header() replaces any earlier value with the same name. One millisecond timestamp feeds
     * Time, XUnixTime, RequestId, Password and XSign, so all of them agree within one request.
     */
    fun Request.Builder.addHeaders(passwordKey: String? = null, appId: String? = null):Request.Builder {
        val unixTime = Date().time.toString()

        var tempBuilder = this
            .header("AppId", appId ?: this@WebApi.appId)
            .header("Accept", acceptHeader)
            .header("Content-Type", acceptHeader)
            .header("ApiVersion", apiVersion)
            .header("Version", versionName)
            .header("VersionCode", versionCode.toString())
            .header("UUID", androidId)
            .header("Language", AppInfoUtils.getLanguage())
            .header("XUnixTime", unixTime)
            .header("Time", unixTime)
            .header("RequestId", "$requestPrefix($unixTime)")

        // without an explicit key the current device's serial number is used
        val keyHash = passwordKey?.let { AppInfoUtils.md5(it) }
            ?: GHServiceEvents.findCurrentMessage()?.model?.sn?.let { AppInfoUtils.md5(it) }
        // Password is md5 of the key hash joined with md5 of the timestamp. If there is neither a
        // passwordKey nor a current device serial, keyHash is null and the hashed string starts
        // with the text null.
        tempBuilder = tempBuilder.header("Password", AppInfoUtils.md5("$keyHash${AppInfoUtils.md5(unixTime)}"))

        // The header carries the numeric code that JsonUtil.toOsCode returns for the platform, not
        // the enum name.
        deviceOs?.let { tempBuilder = tempBuilder.header("DeviceOs", JsonUtil.toOsCode(it).toString()) }

        apartmentId?.let { tempBuilder = tempBuilder.header("UserApartmentId", it) }
        communityId?.let { tempBuilder = tempBuilder.header("Community-Id", it) }
        customerId?.let { tempBuilder = tempBuilder.header("Customer-Id", it) }
        auth?.let { tempBuilder = tempBuilder.header("Auth", it) }
        // The let block returns the builder, which is never null, so the run branch executes only
        // when authorization is null.
        authorization?.let {
            tempBuilder = tempBuilder.header("Authorization", it)
        } ?: run {
            // The signed AppId is always this instance's appId, even when a per-call appId was put
            // in the AppId header.
            val signStr = "AppId=${this@WebApi.appId}&Version=$versionName&RequestId=$requestPrefix($unixTime)&XUnixTime=$unixTime"

            // Locale.ROOT makes the uppercase step independent of the device locale.
            val xSigned = AppInfoUtils.md5(signStr).uppercase(Locale.ROOT)
            tempBuilder = tempBuilder.header("XSign", xSigned)
        }

        return tempBuilder
    }

    /**
     * Only starts the call. The result arrives later on an OkHttp thread through ResponseCallback,
     * which calls back into deliverResponse.
     */
    fun <T, Q> enqueue(method: HttpMethod, request: Request, emitter: ObservableEmitter<T>, mapper: ((String) -> Q)?, isList: Boolean?, catalogue: ServerType){
        // local builds don't send requests to the default API host
        if (BuildConfig.Local && request.url.toString().startsWith(Constants.apiBaseUrl)) {
            emitter.onError(ApiException(""))
            return
        }
        // httpClient is a public var, so a null client leads to a "not ready" error instead of a
        // call.
        val call = this.httpClient?.newCall(request)
        if (call != null) {
            call.enqueue(ResponseCallback(method, emitter, this, mapper, isList, catalogue))
        } else {
            Logger.w(logTag(), "WebApi Not Ready!!!")
            emitter.onError(ApiException(context?.getString(R.string.w3)))
        }
    }

    /**
     * body.string() reads and closes the body, so it is consumed here exactly once. Only status
     * 200 goes on to envelope decoding. Any other status fails with GHErrorCode.HttpFail carrying
     * the status as text; for example, 404 gives code "404".
     */
    fun <T, Q> deliverResponse(response: Response, emitter: ObservableEmitter<T>, mapper: ((String) -> Q)?, isList: Boolean?, catalogue: ServerType) {
        val detailResult: String?
        if (response.body != null) detailResult = response.body!!.string()
        else detailResult = null
        response.message
        val code = response.code

        if (code == 200) {
            Logger.d(logTag(), "HTTP 200OK -- RequestId: ${response.request.header("RequestId")} --> $detailResult")

            // A missing or undecodable envelope, or one without a code, reaches the null branch of
            // handleSaasBody.
            val gatewayResponseBody = JsonUtil.decodeGHSaasResponseBody(detailResult)

            handleSaasBody(gatewayResponseBody, emitter, mapper, isList, catalogue, response.request)
        } else {
            Logger.e(logTag(), "HTTP Response Code :$code")

            val errCode = GHErrorCode.HttpFail
            errCode.apply { this.code = code.toString() }
            emitter.onError(ApiException(errCode))
        }
    }

    /**
     * There are three outcomes. HTTP_OK emits at most one value and then completes. A null code
     * fails with a string-resource message. Any other code goes through
     * GHErrorCode.parseRequiredError, together with the envelope's desc, into handleErrorCode.
     */
    private fun <T, Q> handleSaasBody(gatewayResponseBody: GHSaasResponseBody?, emitter: ObservableEmitter<T>, mapper: ((String) -> Q)?, isList: Boolean?, catalogue: ServerType, request: Request) {
        when(val code = gatewayResponseBody?.code) {
            HTTP_OK -> {
                if(mapper != null) {
                    val result = gatewayResponseBody?.result
                    if (result != null) {
                        // The result is decoded as a list envelope, and the mapper receives only
                        // its elements string. The emitted ValuePair holds the mapped elements,
                        // which are null when elements is null, plus the whole decoded list body.
                        if (isList == true) {
                            val listBody = JsonUtil.decodeGHSaasListResult(result)
                            val listData = listBody?.elements?.let { mapper.invoke(it) }
                            emitter.onNext(ValuePair(listData, listBody) as T)
                        } else
                            emitter.onNext(mapper.invoke(result) as T)
                    }
                }
                // Also reached when the mapper or result is null, so completion can be the only
                // signal on success.
                emitter.onComplete()
            }
            null -> {
                val ex = ApiException(context?.getString(R.string.x3))
                emitter.onError(ex)
            }
            else -> {
                val errorCode = GHErrorCode.parseRequiredError(code, gatewayResponseBody?.desc)
                handleErrorCode(errorCode, emitter, request)
            }
        }
    }

    /**
     * Only this class sets the flag, and only to true, so connectSubject fires for
     * WISP_SMARTHOME_1101 at most once per WebApi instance.
     */
    private var permissionAlertShown = false

    /**
     * The system and WISP_ESTATE codes post a message on logSubject, and WISP_SMARTHOME_1101 may
     * signal connectSubject. All of these then fail with a bare Throwable, so subscribers get no
     * ApiException or code. WISP_SMARTHOME_1009, the SC_005x group and every other code fail with
     * ApiException(code).
     */
    private fun <T> handleErrorCode(code: GHErrorCode, emitter: ObservableEmitter<T>, request: Request) {
        when(code) {
            GHErrorCode.SYS_0051 -> {
                GHServiceEvents.logSubject.onNext((AppContextHolder.appContext as BaseApplication).getString(R.string.B3))
                emitter.onError(Throwable())
            }
            GHErrorCode.SYS_0050, GHErrorCode.SYS_0052 -> {
                GHServiceEvents.logSubject.onNext((AppContextHolder.appContext as BaseApplication).getString(R.string.C3))
                emitter.onError(Throwable())
            }
            GHErrorCode.SYS_0020 -> {
                GHServiceEvents.logSubject.onNext("")
                emitter.onError(Throwable())
            }
            GHErrorCode.WISP_ESTATE_1001 -> {
                GHServiceEvents.logSubject.onNext(context?.getString(R.string.j0) ?: "")
                emitter.onError(Throwable())
            }
            GHErrorCode.WISP_SMARTHOME_1101 -> {
                if (!permissionAlertShown) {
                    permissionAlertShown = true
                    GHServiceEvents.connectSubject.onNext(Unit)
                }
                emitter.onError(Throwable())
            }
            GHErrorCode.WISP_SMARTHOME_1009 -> {
                emitter.onError(ApiException(code))
            }
            GHErrorCode.SC_0051, GHErrorCode.SC_0052, GHErrorCode.SC_0053, GHErrorCode.SC_0054 -> {
                // the request fails; the NSDP service restarts at most once every 5 seconds
                val currTime = System.currentTimeMillis()
                // The error is emitted before the throttle check, so each such request fails even
                // when the restart is skipped.
                emitter.onError(ApiException(code))
                // Example: after a restart at time t, an error at t+3000 ms is skipped because
                // 3000 < 5000. An error at t+6000 ms restarts again and moves lastRestartTime
                // forward.
                if(currTime - lastRestartTime < 5 * 1000)
                    return

                lastRestartTime = currTime
                (AppContextHolder.appContext as BaseApplication).nsdpService?.restart()
            }
            else -> {
                emitter.onError(ApiException(code))
            }
        }
    }

    /**
     * Turns a JSON object's top-level entries into query parameters in the order keys() returns
     * them. Values go through toString, so nested objects appear as their JSON text. For example,
     * "B/a" with {"q":"a b","n":2} becomes "B/a?q=a%20b&n=2". A null query or "{}" returns the URL
     * unchanged, and so does any parse error.
     */
    fun String.appendQueryParams(query: String?):String {
        if (query == null || query == "{}")
            return this

        try {
            val queryJson = JSONObject(query)
            var queryTxt = StringBuffer(this).apply { append("?") }

            queryJson.keys().let {
                while (it.hasNext()) {
                    val key = it.next()
                    // URLEncoder uses form encoding, which turns a space into '+'. Replacing '+'
                    // with %20 makes spaces encode the way a URL query expects; a literal plus is
                    // already encoded as %2B.
                    queryTxt.append(key + "=" + URLEncoder.encode(queryJson.get(key).toString(), "UTF-8").replace("+", "%20") + "&")
                }
            }

            // This drops only the final '&'. An object with no keys but spacing other than "{}"
            // leaves the URL ending in a bare '?'.
            if (queryTxt.last() == '&')
                queryTxt = queryTxt.deleteCharAt(queryTxt.length - 1)

            return queryTxt.toString()
        }
        catch (e: Exception) {
            return this
        }
    }
}
