/*
 * Sends form-encoded POST requests through one shared OkHttp client and reports each outcome
 * through an RxJava emitter. A caller gets the singleton with getOrCreate and sets token, then
 * calls postUnit or postForResult. Each subscription runs doPost, which turns a flat JSON string
 * into form fields and enqueues the call. The asynchronous reply goes to parseResponse, which
 * checks the HTTP status and then the code inside the decoded body. It either emits the decoded
 * data and completes, or emits an ApiException. Failures inside doPost and its callbacks end in
 * onError rather than a thrown exception.
 */
package com.telnevio.aihomelib.http

import android.content.Context
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.model.decodeYSHttpResponse
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import unnamed.ApiException
import io.reactivex.ObservableEmitter

/**
 * 萤石云网络请求类，封装Post请求
 */
class YSApi private constructor(private var client: OkHttpClient?, private var context: Context?) {
    private val TAG = "YSApi"
    /**
     * Read by doPost when a subscription starts; while null, every request fails with the
     * token-missing error before anything is sent. The extension functions also embed it in their
     * JSON bodies.
     */
    var token : String? = null

    companion object {
        /**
         * Set only by getOrCreate; stays null until that first call.
         */
        private var instance: YSApi? = null

        /**
         * Throws NullPointerException from !! if getOrCreate has not run yet, so every extension
         * function needs getOrCreate called first.
         */
        fun requireInstance(): YSApi {
            return instance!!
        }

        /**
         * Builds the client only on the first call; later calls return the same instance and
         * ignore their ctx argument.
         */
        fun getOrCreate(ctx: Context): YSApi {
            var api = instance
            if (api == null) {
                // Retries on connection failure, keeps cookies in MyCookieJar and lets Stetho
                // observe network traffic.
                val client = OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .cookieJar(MyCookieJar())
                    .addNetworkInterceptor(StethoInterceptor())
                    .build()
                api = YSApi(client, ctx)
                instance = api
            }
            return api
        }
    }

    /**
     * 解析萤石云返回数据
     */
    private fun <T, Q> parseResponse(
        response: Response, callback: ObservableEmitter<T>,
        decode: ((String) -> Q)?
    ) {
        // The response body can be read only once, so it is captured here before decoding.
        response.body?.string().also { body ->
            response.message.also { statusMessage ->
                response.code.also { statusCode ->
                    if (statusCode == 200) {
                        Logger.debug(TAG, "HTTP 200OK: $body")
                        JsonUtil.decodeYSHttpResponse(body).also { resp ->
                            when {
                                // The body carries its own result code as a string, and only "200"
                                // counts as success.
                                resp?.code == "200" -> {
                                    // With no decoder, or with data absent from the body, the
                                    // stream completes without emitting any value.
                                    if (decode != null) {
                                        resp?.data?.also { data ->
                                            callback.onNext(decode(data) as T)
                                        }
                                    }
                                    callback.onComplete()
                                }
                                // Reached when the body failed to decode (resp is null) or decoded
                                // without a code.
                                resp?.code == null -> {
                                    callback.onError(ApiException(context?.getString(R.string.error_response_invalid)))
                                }
                                else -> {
                                    // Any other code is mapped, together with its msg, through
                                    // GHErrorCode.parseError.
                                    callback.onError(ApiException(GHErrorCode.parseError(resp!!.code, resp.msg)))
                                }
                            }
                        }
                    } else {
                        Logger.error(TAG, "HTTP Response Code :$statusCode")
                        // The HTTP status is written into the HttpFail code, so a 500 reply
                        // reports code "500".
                        callback.onError(ApiException(GHErrorCode.HttpFail.also {
                            it.code = statusCode.toString()
                        }))
                    }

                }
            }
        }
    }

    /**
     * 发起Http请求
     */
    private fun <T, Q> doPost(
        callback: ObservableEmitter<T>,
        url: String?,
        json: String?,
        decode: ((String) -> Q)?
    ) {
        // Checked on every subscription, so a token set after the Observable was created still
        // counts.
        val currentToken = token
        if (currentToken == null) {
            callback.onError(ApiException(context?.getString(R.string.error_token_missing)))
        } else {
            try {
                // Each top-level key of json becomes one form field. Invalid JSON throws and lands
                // in the outer catch with the request-failed error.
                val builder = FormBody.Builder()
                val jsonObj = JSONObject(json)
                val iterator: Iterator<String> = jsonObj.keys()
                var key: String
                var value: String
                while (iterator.hasNext()) {
                    key = iterator.next()
                    value = jsonObj.getString(key)
                    builder.add(key, value)
                }

                // A null url leaves both request and call null, which reports api-not-ready below
                // instead of throwing.
                val request = url?.let {
                    Request.Builder()
                        .url(it)
                        .post(builder.build())
                        .build()
                }
                Logger.debug(
                    TAG, "YS HttpDoPost: url = $url;\n " +
                            "JsonParam={$json};\n header=${request?.headers}",
                )
                val call = if (request != null) {
                    client?.newCall(request)
                } else {
                    null
                }
                if (call != null) {
                    // Asynchronous: the callbacks run on an OkHttp thread, not on the subscriber's
                    // thread.
                    call.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            Logger.debug(TAG, "Http do POST Failure!!! msg = ${e.message}")
                            e.printStackTrace()
                            try {
                                call.execute().code
                            } catch (e: Exception) {

                            }
                            // Every IOException is reported as GHErrorCode.Timeout, whatever its
                            // actual cause.
                            callback.onError(ApiException(GHErrorCode.Timeout))
                        }

                        override fun onResponse(call: Call, response: Response) {
                            Logger.debug(TAG, "Http do POST Success!!! response = $response")
                            // Any exception while parsing, such as a failing decoder, becomes the
                            // invalid-response error instead of escaping the callback.
                            try {
                                parseResponse(response, callback, decode)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                callback.onError(ApiException(context?.getString(R.string.error_response_invalid)))
                            }
                        }
                    })
                } else {
                    Logger.warn(TAG, "WebApi Not Ready!!!")
                    callback.onError(ApiException(context?.getString(R.string.error_api_not_ready)))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onError(ApiException(context?.getString(R.string.error_request_failed)))
            }
        }
    }

    /**
     * The decoder {} maps any present data to Unit. A success with data emits Unit once and then
     * completes; without data it only completes.
     */
    fun postUnit(url: String?, json: String?): Observable<Unit?> {
        // Observable.create is cold: each subscription sends a fresh POST, and nothing is sent
        // until someone subscribes.
        return Observable.create { emitter -> doPost(emitter, url, json, decode = {}) }
    }

    /**
     * T is chosen by the caller, and the decoder's Q result is cast to it unchecked. A mismatched
     * T therefore fails only when the subscriber uses the value.
     */
    fun <T, Q> postForResult(url: String?, json: String?, decode: ((String) -> Q)?): Observable<T?> {
        return Observable.create { emitter -> doPost(emitter, url, json, decode) }
    }

}
