/*
 * Sends JSON HTTP requests through a single shared OkHttp client and exposes each call as an
 * RxJava Observable. createObservable picks a verb method, which builds the URL with buildUrl (and
 * appendQueryParams where used) and decorates the request with addHeaders. executeRequest then
 * enqueues the call. On the callback, processResponse reads the body and hands it to handleRcsBody
 * or handleSaasBody, depending on the server type. Both feed mapped data or a translated error
 * code back to the same emitter. Session values such as accessToken and apartmentId live in
 * mutable fields of the singleton and are read on every request, so they must be set before the
 * calls that need them.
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
import com.telnevio.aihomelib.model.GHRCSResponseBody
import com.telnevio.aihomelib.model.GHSaasResponseBody
import com.telnevio.aihomelib.model.GHToken
import com.telnevio.aihomelib.model.decodeGHRCSListResult
import com.telnevio.aihomelib.model.decodeGHRCSResponseBody
import com.telnevio.aihomelib.model.decodeGHSaasListResult
import com.telnevio.aihomelib.model.decodeGHSaasResponseBody
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.io.IOException
import java.net.URLEncoder
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import unnamed.ApiException
import unnamed.AppContextHolder
import unnamed.AppInfoUtils
import io.reactivex.ObservableEmitter
import unnamed.ValuePair
import unnamed.WebApiConstants

/**
 * RCS Api 封装
 * Net api encapsulation
 */
class RCSApi private constructor(httpClient: OkHttpClient?, context: Context) {

    /**
     * Shared client used by executeRequest; if it is left or set to null, every request fails
     * immediately with the "not ready" error instead of going to the network.
     */
    var httpClient: OkHttpClient? = null
    private var appId = Constants.clientId
    private var acceptType = Constants.contentType

    /**
     * DownloadManager is referenced as a Kotlin object, so this is the same instance everywhere,
     * and init writes the context into it.
     */
    private val downloadManager = DownloadManager

    /**
     * These four optional values are copied into request headers by addHeaders only while they are
     * non-null, so setting one to null drops that header from later requests.
     */
    var customerId: String? = null
    var communityId: String? = null
    var apartmentId: String? = null
    var accessToken: String? = null

    /**
     * Forms the RequestId header as prefix plus "(millis)"; while null, Kotlin string
     * concatenation yields "null(…)".
     */
    var requestIdPrefix: String? = null
    var deviceOs: ClientPlatform? = null // 发起请求的设备类型

    var context: Context? = null // 上下文

    /**
     * Read once at construction and sent as the UUID header on every request.
     */
    private val androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Keeps the WISP_SMARTHOME_1101 notification to once per RCSApi instance; it is never reset
     * here.
     */
    private var permissionAlertShown = false // 是否展示过权限无效提示

    init {
        httpClient?.let {
            this.httpClient = it
        }
        this.context = context
        downloadManager.appContext = context
    }

    /**
     * 以RxJava方式处理基础ApiResult回调
     *
     * @param method    http method
     * @param catalogue server type
     * @param baseUrl   Base Url
     * @param path      url
     * @param jsonParam request params
     * @param mapper    call back fun
     * @param isList    is list result
     */
    fun <T, Q> createObservable(catalogue: ServerType, method: HttpMethod, baseUrl: String? = null, path: String, jsonParam: String? = null, mapper: ((String) -> Q)? = null, isList: Boolean? = false): Observable<T> {
        // Observable.create is cold: nothing is sent until subscription, and each subscriber
        // triggers its own request. The emitted value is an unchecked cast, so T must match what
        // the mapper returns, or ValuePair when isList is true.
        return Observable
                .create<T> { emitter ->
                    when (method) {
                        HttpMethod.POST -> doPost(catalogue, emitter, baseUrl, path, jsonParam, mapper, isList)
                        HttpMethod.PUT -> doPut(catalogue, emitter, baseUrl, path, jsonParam, mapper, isList)
                        HttpMethod.GET -> doGet(catalogue, emitter, baseUrl, path, jsonParam, mapper, isList)
                        HttpMethod.PATCH -> doPatch(catalogue, emitter, baseUrl, path, jsonParam, mapper, isList)
                        HttpMethod.DELETE -> doDelete(catalogue, emitter, baseUrl, path, jsonParam, mapper, isList)
                    }
                }
    }

    /**
     * Response Body处理
     */
    private fun <T, Q> handleRcsBody(body: GHRCSResponseBody?, emitter: ObservableEmitter<T>, mapper: ((String) -> Q)?, isList: Boolean?, catalogue: ServerType, request: Request?) {
        // A missing errorCode counts as success. If mapper or data is null, only onComplete is
        // emitted, so subscribers may see completion with no item.
        if (body?.errorCode == null) {
            mapper?.let { body?.data?.let { dataVal ->
                if (isList == true) {
                    // For list results, the raw elements string goes through the mapper and the
                    // decoded list is kept as the second ValuePair value, so callers get both the
                    // typed items and the paging wrapper.
                    val list = JsonUtil.decodeGHRCSListResult(dataVal)
                    emitter.onNext(ValuePair(list?.elements?.let { element -> it.invoke(element) }, list) as T)
                } else {
                    emitter.onNext(it.invoke(dataVal) as T)
                } }
            }
            emitter.onComplete()
        } else {
            //将errorCode转化为无码一致的code
            handleErrorCode(GHErrorCode.parseRequiredError(body?.errorCode, body?.message), emitter, request)
        }
    }

    /**
     * Response Saas Body处理
     */
    private fun <T, Q> handleSaasBody(body: GHSaasResponseBody?, emitter: ObservableEmitter<T>, mapper: ((String) -> Q)?, isList: Boolean?, catalogue: ServerType, request: Request?) {
        // The SaaS success rule is a code equal to the string "0". Any other non-null code is
        // translated through GHErrorCode, and a null code (for example, undecodable JSON) becomes
        // a generic ApiException.
        if (body?.code == "0"){
            mapper?.let { body?.result?.let { dataVal ->
                if (isList == true) {
                    val list = JsonUtil.decodeGHSaasListResult(dataVal)
                    emitter.onNext(ValuePair(list?.elements?.let { element -> it.invoke(element) }, list) as T)
                } else {
                    emitter.onNext(it.invoke(dataVal) as T)
                } }
            }
            emitter.onComplete()
        }else {
            if (body?.code == null)  emitter.onError(ApiException(context?.getString(R.string.x3))) else  //将errorCode转化为无码一致的code
                handleErrorCode(GHErrorCode.parseRequiredError(body?.code, body?.desc), emitter, request)
        }
    }

    /**
     * 增加Header字段
     * @param builder Request.Builder
     * @param sn String?
     */
    internal fun addHeaders(builder: Request.Builder, sn: String? = null): Request.Builder {
        // 通用请求头
        val timeVal = Date().getTime().toString()
        // OkHttp's Request.Builder.header returns the same builder and replaces any earlier value
        // with the same name, so the whole chain mutates the caller's builder.
        val builderAdd = builder.header("AppId", appId).header("Accept", acceptType)
                .header("Content-Type", acceptType).header("ApiVersion", getApiVersion())
                .header("Version", getAppVersionName()).header("VersionCode", getAppVersionCode().toString())
                .header("UUID", androidId).header("Accept-Language", "zh-CN").header("Time", timeVal!!)
                .header("RequestId", requestIdPrefix + "(" + Date().getTime() + ")")
        // 认证字段
        val sn = sn?.let { AppInfoUtils.md5(it) } ?: GHServiceEvents.findCurrentMessage()?.model?.sn?.let { AppInfoUtils.md5(it) }
        // The Password header is md5(md5(sn) + md5(timeVal)). It reuses the exact timeVal sent in
        // the Time header, so both sides can recompute it. If neither an sn argument nor a current
        // message sn exists, the concatenation begins with the text "null".
        val builderAdd1 = builderAdd.header("Password", AppInfoUtils.md5(sn + AppInfoUtils.md5(timeVal)))
        // 其他可选字段
        var builderTemp: Request.Builder? = null
        // Every branch below calls header on the same underlying builder, so all non-null fields
        // accumulate. builderTemp only records that at least one was set, and either return value
        // is that same builder.
        deviceOs?.let {
            builderTemp = builderAdd1.header("DeviceOs", JsonUtil.toOsCode(it).toString())
        }
        accessToken?.let {
            builderTemp = builderAdd1.header("Authorization", "Bearer $it")
        }
        apartmentId?.let {
            builderTemp = builderAdd1.header("UserApartmentId", it)
        }
        communityId?.let {
            builderTemp = builderAdd1.header("Community-Id", it)
        }
        customerId?.let {
            builderTemp = builderAdd1.header("Customer-Id", it)
        }
        return builderTemp ?: builderAdd1
    }

    /**
     * 处理Response返回
     */
    private fun <T, Q> processResponse(response: Response, emitter: ObservableEmitter<T>, mapper: ((String) -> Q)?, isList: Boolean?, catalogue: ServerType) {
        // body.string() consumes the response body once, so responseText must be read here and
        // passed on, never re-read.
        val body = response.body
        val requestVal = response.request
        val responseText = body?.string()
        val responseVal = response.message
        val responseCode = response.code
        // RCS responses are decoded whenever the body is non-blank, whatever the HTTP status, so a
        // 4xx/5xx with a JSON body is judged by its errorCode. Only an empty or blank body becomes
        // HttpFail.
        if (catalogue == ServerType.RCS) {
            if (responseText == null || responseText.isBlank()) {
                Logger.error(WebApiConstants.TAG, "HTTP Response Code :$responseCode")
                // The HTTP status is written into HttpFail's code, e.g. a blank 502 response
                // yields HttpFail with code "502".
                emitter.onError(ApiException(GHErrorCode.HttpFail.apply { code = responseCode.toString() }))
            } else {
                Logger.debug(WebApiConstants.TAG, "HTTP 200OK -- RequestId: ${requestVal.header("RequestId")} --> $responseText")
                handleRcsBody(JsonUtil.decodeGHRCSResponseBody(responseText), emitter, mapper, isList, catalogue, requestVal)
            }
        } else { // Saas response type
            // SaaS responses are decoded only on status 200; every other status, even with a body,
            // becomes HttpFail carrying that status.
            if (responseCode == 200){
                Logger.debug(WebApiConstants.TAG, "HTTP 200OK -- RequestId: ${requestVal.header("RequestId")} --> $responseText")
                handleSaasBody(JsonUtil.decodeGHSaasResponseBody(responseText), emitter, mapper, isList, catalogue, requestVal)
            }else { // 网络请求失败
                Logger.error(WebApiConstants.TAG, "HTTP Response Code :$responseCode")
                emitter.onError(ApiException(GHErrorCode.HttpFail.apply { code = responseCode.toString() }))
            }
        }
    }

    /**
     * 处理ErrorCode
     */
    private fun <T> handleErrorCode(code: GHErrorCode, emitter: ObservableEmitter<T>, request: Request?) {
        // Each branch ends the stream with onError, so no request ever both completes and errors.
        when (code) {
            // Starts an asynchronous token refresh but still fails this request right away. The
            // caller sees SYS_0051 and must retry after the refresh; the refresh result is only
            // logged on failure.
            GHErrorCode.SYS_0051 -> {
                // token自动刷新
                (AppContextHolder.appContext as BaseApplication)?.ghService?.refreshAccessToken()?.subscribe({ r ->
                }, { e ->
                    Logger.error(WebApiConstants.TAG, e.message)
                }, {
                })
                emitter.onError(ApiException(code))
            }
            // These codes push a message onto logSubject and fail with a bare Throwable, so
            // subscribers get no ApiException or code to inspect.
            GHErrorCode.SYS_0050, GHErrorCode.SYS_0052 -> {
                GHServiceEvents.logSubject.onNext((AppContextHolder.appContext as BaseApplication).getString(R.string.C3))
                emitter.onError(Throwable())
            }
            GHErrorCode.SYS_0020 -> {
                GHServiceEvents.logSubject.onNext("")
                emitter.onError(Throwable())
            }
            GHErrorCode.WISP_ESTATE_1001 -> {
                GHServiceEvents.logSubject.onNext("")
                emitter.onError(Throwable())
            }
            GHErrorCode.WISP_SMARTHOME_1101 -> {
                // The flag ensures connectSubject fires at most once, while every matching request
                // still fails.
                if (!permissionAlertShown) {
                    permissionAlertShown = true
                    GHServiceEvents.connectSubject.onNext(Unit)
                }
                emitter.onError(Throwable())
            }
            GHErrorCode.WISP_SMARTHOME_1009 -> {
                // 权限变更，房产无效，需要刷新数据删除房产，重新选择房产。
                val apartmentId = request?.header("UserApartmentId")
                Logger.warn("===", "Apartment($apartmentId) Permission Miss, Del Apartment")
                GHServiceEvents.snSubject.onNext(apartmentId ?: "")
                emitter.onError(ApiException(code))
            }
            else -> {
                emitter.onError(ApiException(code))
            }
        }
    }

    /**
     * Default base for every server type when no baseUrl (or, for Gateway, no message location) is
     * given.
     */
    private fun getBaseUrl(): String {
        return Constants.rcsBaseUrl

    }

    private fun getAppVersionName(): String {
        return AppInfoUtils.getVersionName(context)
    }

    private fun getAppVersionCode(): Int {
        return AppInfoUtils.getVersionCode(context)
    }

    private fun getApiVersion(): String {
        return Constants.apiVersion
    }


    /**
     * 发送GET请求
     * @param emitter http callback, 回调统一在这个类处理，处理完后再回调到业务层
     * @param jsonParam 请求params,目前都是为:api/xxxxxx?a=1&b=2的形式
     */
    private fun <T, Q> doGet(catalogue: ServerType, emitter: ObservableEmitter<T>, baseUrl: String?, path: String, jsonParam: String?, mapper: ((String) -> Q)?, isList: Boolean?) {
        // GET carries parameters only in the query string built from jsonParam; no body is sent.
        val uri = buildUrl(catalogue, baseUrl, path)
        val request: Request?
        try {
            val builder = addHeaders(Request.Builder())
            request = builder
                    .url(uri.appendQueryParams(jsonParam))
                    .get().build()
            Logger.debug(WebApiConstants.TAG, "HttpDoGet: PATH = $path;\n JsonParam={$jsonParam}")
            executeRequest(HttpMethod.GET, request, emitter, mapper, isList, catalogue)
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(ApiException(context?.getString(R.string.k3)))
        }

    }

    /**
     * 发送PUT请求
     * @param emitter http callback
     * @param jsonParam 请求params
     */
    private fun <T, Q> doPut(catalogue: ServerType, emitter: ObservableEmitter<T>, baseUrl: String?, path: String, jsonParam: String?, mapper: ((String) -> Q)?, isList: Boolean?) {
        val uri = buildUrl(catalogue, baseUrl, path)
        val request: Request?
        try {
            // A null jsonParam is sent as an empty body rather than omitted; PUT, POST, PATCH and
            // DELETE all do the same.
            val jsonBody = RequestBody.create("application/json; charset=utf-8".toMediaType(), jsonParam?:"")
            val builder = addHeaders(Request.Builder())
            request = builder
                    .url(uri)
                    .put(jsonBody).build()
            Logger.debug(WebApiConstants.TAG, "HttpDoPut: PATH = $path;\n JsonParam={$jsonParam}")
            executeRequest(HttpMethod.PUT, request, emitter, mapper, isList, catalogue)
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(ApiException(context?.getString(R.string.k3)))
        }

    }

    /**
     * 发送POST请求
     * @param emitter http callback
     * @param jsonParam 请求params
     */
    private fun <T, Q> doPost(catalogue: ServerType, emitter: ObservableEmitter<T>, baseUrl: String?, path: String, jsonParam: String?, mapper: ((String) -> Q)?, isList: Boolean?) {
        val uri = buildUrl(catalogue, baseUrl, path)
        val request: Request?
        try {
            val jsonBody = RequestBody.create("application/json; charset=utf-8".toMediaType(), jsonParam?:"")
            val builder = addHeaders(Request.Builder())
            request = builder
                    .url(uri)
                    .post(jsonBody)
                    .build()
            Logger.debug(WebApiConstants.TAG, "HttpDoPost: PATH = $path;\n JsonParam={$jsonParam}")
            executeRequest(HttpMethod.POST, request, emitter, mapper, isList, catalogue)
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(ApiException(context?.getString(R.string.k3)))
        }

    }

    /**
     * 发送PATCH请求
     * @param emitter http callback
     * @param jsonParam 请求params
     */
    private fun <T, Q> doPatch(catalogue: ServerType, emitter: ObservableEmitter<T>, baseUrl: String?, path: String, jsonParam: String?, mapper: ((String) -> Q)?, isList: Boolean?) {
        // Builds the URL inline with the same rules as buildUrl: a Gateway call with a current
        // message uses its location and ignores baseUrl.
        val msg = GHServiceEvents.findCurrentMessage()
        val uri = if (catalogue == ServerType.Gateway && msg != null) {
            StringBuilder().append(msg.location ?: getBaseUrl()).append(path).toString()
        } else {
            StringBuilder().append(baseUrl ?: getBaseUrl()).append(path).toString()
        }
        val request: Request?
        try {
            val jsonBody = RequestBody.create("application/json; charset=utf-8".toMediaType(), jsonParam?:"")
            val builder = addHeaders(Request.Builder())
            request = builder
                    .url(uri)
                    .patch(jsonBody)
                    .build()
            Logger.debug(WebApiConstants.TAG, "HttpDoPatch: PATH = $path;\n JsonParam={$jsonParam}")
            executeRequest(HttpMethod.PATCH, request, emitter, mapper, isList, catalogue)
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(ApiException(context?.getString(R.string.k3)))
        }
    }

    /**
     * 发送DELETE请求
     * @param emitter http callback
     * @param jsonParam 请求params
     */
    private fun <T, Q> doDelete(catalogue: ServerType, emitter: ObservableEmitter<T>, baseUrl: String?, path: String, jsonParam: String?, mapper: ((String) -> Q)?, isList: Boolean?) {
        val uri = buildUrl(catalogue, baseUrl, path)
        val request: Request?
        try {
            // DELETE sends jsonParam twice, as query parameters and as the JSON body.
            val jsonBody = RequestBody.create("application/json; charset=utf-8".toMediaType(), jsonParam?:"")
            val builder = addHeaders(Request.Builder())
            request = builder
                    .url(uri.appendQueryParams(jsonParam))
                    .delete(jsonBody)
                    .build()
            Logger.debug(WebApiConstants.TAG, "HttpDoDelete: PATH = $path;\n JsonParam={$jsonParam}")

            executeRequest(HttpMethod.DELETE, request, emitter, mapper, isList, catalogue)
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(ApiException(context?.getString(R.string.k3)))
        }

    }

    /**
     * 执行网络请求
     */
    internal fun <T, Q> executeRequest(method: HttpMethod, request: Request, emitter: ObservableEmitter<T>, mapper: ((String) -> Q)?, isList: Boolean?, catalogue: ServerType) {
        // In Local builds, any URL under apiBaseUrl is rejected immediately with an empty-message
        // ApiException, and no call is made.
        if (BuildConfig.Local && request.url.toString().startsWith(Constants.apiBaseUrl)) {
            emitter.onError(ApiException(""))
            return
        }
        if (httpClient != null) {
            val newCall = httpClient?.newCall(request)
            // Disposing the subscription cancels the OkHttp call, which is why onFailure ignores
            // cancelled calls and does not signal a disposed emitter.
            newCall?.let { c -> emitter.setCancellable { c.cancel() } }
            newCall?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (call.isCanceled()) return
                    Logger.debug(WebApiConstants.TAG, "Http do $method Failure!!! msg = ${e.message}")
                    e.printStackTrace()
                    // Every IOException (refused connection, DNS failure, timeout) is reported as
                    // GHErrorCode.Timeout.
                    emitter.onError(ApiException(GHErrorCode.Timeout))
                }

                override fun onResponse(call: Call, response: Response) {
                    Logger.debug(WebApiConstants.TAG, "Http do $method Success!!! response = $response")
                    try {
                        // Exceptions from JSON decoding or from the caller's mapper are caught
                        // here and forwarded as onError, unless the subscriber has already
                        // disposed.
                        processResponse(response, emitter, mapper, isList, catalogue)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (!emitter.isDisposed) emitter.onError(e)
                    }
                }
            })
        } else {
            Logger.warn(WebApiConstants.TAG, "WebApi Not Ready!!!")
            emitter.onError(ApiException(context?.getString(R.string.w3)))
        }

    }

    /**
     * appendQueryParams
     */
    internal fun String.appendQueryParams(params: String?): String {
        // Converts a flat JSON object into a query string that always starts with "?", so the
        // target URL must not already have one. For example, {"a":1,"b":"x y"} gives
        // "url?a=1&b=x%20y". Values use their toString form, so nested objects are encoded as JSON
        // text.
        try {
            // Only the exact text "{}" is treated as empty. "{ }" parses to no keys and leaves a
            // trailing "?". Invalid JSON falls to the catch and returns the URL unchanged.
            if (params != null && params != "{}") {
                val paramsObject = JSONObject(params)
                val sb = StringBuffer(this)
                sb.append("?")
                for (key in paramsObject.keys()) {
                    // URLEncoder uses form encoding, where a space becomes "+". Replacing "+" with
                    // "%20" gives standard URL encoding, and a literal plus is already "%2B", so
                    // it is unaffected.
                    sb.append(key + "=" + URLEncoder.encode(paramsObject.get(key).toString(), "UTF-8").replace("+", "%20") + "&")
                }
                // Removes the "&" left after the last pair.
                if (sb.last() == '&') {
                    sb.deleteCharAt(sb.length - 1)
                }
                return sb.toString()
            } else {
                return this
            }
        } catch (e: Exception) {
        }

        return this
    }

    /**
     * build url
     */
    internal fun buildUrl(catalogue: ServerType, baseUrl: String?, path: String?): String {
        // For Gateway calls, the current message's location takes priority over the caller's
        // baseUrl; baseUrl is used only when no message exists. The path is appended as-is, so it
        // must supply its own leading slash.
        return if (catalogue == ServerType.Gateway) {
            GHServiceEvents.findCurrentMessage()
                    ?.let { msg -> StringBuilder().append(msg.location?:getBaseUrl()).append(path).toString() }
                    ?: StringBuilder().append(baseUrl ?: getBaseUrl()).append(path).toString()
        } else {
            StringBuilder().append(baseUrl ?: getBaseUrl()).append(path).toString()
        }
    }

    companion object {
        /**
         * Set only by getOrCreate; instance throws a NullPointerException if it is read before the
         * first getOrCreate call.
         */
        private var INSTANCE: RCSApi? = null

        val instance: RCSApi
            get() = INSTANCE!!

        /**
         * The first caller's context is the one kept. Later calls return the existing instance and
         * ignore ctx. The check-then-assign is not synchronized.
         */
        fun getOrCreate(ctx: Context): RCSApi {
            // The client retries on connection failure, keeps cookies in MyCookieJar, has a Stetho
            // network interceptor and a 30-second connect timeout; read and write timeouts stay at
            // OkHttp defaults.
            return INSTANCE?: RCSApi(httpClient = okhttp3.OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .hostnameVerifier(HostnameVerifier { hostname, sslSession -> verifyHostname(hostname, sslSession) })
                    .cookieJar(MyCookieJar())
                    .addNetworkInterceptor(StethoInterceptor()).connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .build(), context = ctx).also { INSTANCE = it }
        }

        /**
         * Delegates to the platform default HTTPS hostname verifier, so hostname checking matches
         * HttpsURLConnection's.
         */
        private fun verifyHostname(hostname: String, session: SSLSession): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }


}
