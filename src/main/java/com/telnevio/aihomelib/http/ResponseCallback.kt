/*
 * Connects an OkHttp asynchronous call to an RxJava emitter. Any IOException, whether a timeout or
 * not, is reported as an ApiException carrying GHErrorCode.Timeout. Every received response,
 * whatever its HTTP status, goes to WebApi.deliverResponse along with the mapper, list flag and
 * server type.
 */
package com.telnevio.aihomelib.http

import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import io.reactivex.ObservableEmitter
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import unnamed.ApiException
import unnamed.logTag

class ResponseCallback<T, Q>(private val method: HttpMethod, private val emitter: ObservableEmitter<T>, private val api: WebApi, private val mapper: ((String) -> Q)?, private val isList: Boolean?, private val catalogue: ServerType) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        Logger.d(logTag(), "Http do ${method.toString()} Failure!!! msg = ${e.message}")
        e.printStackTrace()

        val errorCode = GHErrorCode.Timeout
        emitter.onError(ApiException(errorCode))
    }

    override fun onResponse(call: Call, response: Response) {
        Logger.d(logTag(), "Http do ${method.toString()} Success!!! response = $response")
        try {
            api.deliverResponse(response, emitter, mapper, isList, catalogue)
        } catch (e: Exception) {
            e.printStackTrace()
            // The isDisposed check keeps an exception thrown while reading, decoding or mapping
            // the body from being sent to a subscriber that has already unsubscribed.
            if (!emitter.isDisposed) emitter.onError(e)
        }
    }
}
