/*
 * Wraps WebApi calls for video streams, IP cameras, access devices, door locks and SIP account
 * info as Observables whose work starts on each subscription. Most calls first check their
 * required arguments and, when any is null, make no request and fail with an ApiException built
 * from the param_missing string of the NCService. Otherwise they subscribe to the WebApi
 * observable and forward its events with the helpers in RxEmitterKt. Implementers supply only the
 * service, which also owns the asset manager that caches account extra info.
 */
package unnamed

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSaasListResult
import com.telnevio.communitylib.Constants
import com.telnevio.communitylib.model.CHAccessDevice
import com.telnevio.communitylib.model.CHDeviceVideoStream
import com.telnevio.communitylib.model.CHIpc
import com.telnevio.communitylib.model.CHUserAccountExtraInfo
import com.telnevio.communitylib.model.ObjectModel
import com.telnevio.communitylib.model.getAccessDeviceList
import com.telnevio.communitylib.model.getAppIpcStream
import com.telnevio.communitylib.model.getDeviceVideoStreamRenew
import com.telnevio.communitylib.model.getIPCDeviceList
import com.telnevio.communitylib.model.getSIPInfo
import com.telnevio.communitylib.model.openLockByAccessDevice
import com.telnevio.communitylib.model.stopDeviceVideoStream
import com.telnevio.communitylib.service.NCService
import com.startnet.mylibrary.R
import io.reactivex.Observable

interface CommunityDataSource {
    val service: NCService

    /**
     * The subscriber sees each WebApi item, then one extra Unit that the completion callback
     * pushes just before onComplete.
     */
    fun stopVideoStream(saasClientId: String?, sessionId: String?): Observable<Unit> = Observable.create { emitter ->
        if (saasClientId != null && sessionId != null) {
            WebApi.stopDeviceVideoStream(
                saasClientId,
                sessionId
            ).subscribeForward(emitter) {
                emitter.onNext(Unit)
            }
        } else {
            emitter.onError(ApiException(service.getString(R.string.param_missing)))
        }
    }

    fun renewVideoStream(saasClientId: String?, sessionId: String?): Observable<CHDeviceVideoStream> =
        Observable.create { emitter ->
            if (saasClientId != null && sessionId != null) {
                WebApi.getDeviceVideoStreamRenew(
                    saasClientId,
                    sessionId
                ).subscribeToEmitter(emitter)
            } else {
                emitter.onError(ApiException(service.getString(R.string.param_missing)))
            }
        }

    /**
     * On a cache hit this emits the stored value and completes at once; only on a miss does it
     * fetch SIP info and store each emitted result as the new cache.
     */
    fun getUserAccountExtraInfo(): Observable<CHUserAccountExtraInfo> = Observable.create { emitter ->
        val accountExtraInfo = service.assetManager.accountExtraInfo
        if (accountExtraInfo != null) {
            emitter.apply {
                onNext(accountExtraInfo)
                onComplete()
            }
        } else {
            WebApi.getSIPInfo().subscribe(
                {
                    // On this branch the cached value is null, so the comparison is against that
                    // null; a null response is neither emitted nor cached.
                    if (it != null && !ObjectModel.isEqual(it, accountExtraInfo)) {
                        emitter.onNext(it)
                        service.assetManager.accountExtraInfo = it
                    }
                },
                {
                    emitter.onError(it)
                },
                {
                    emitter.onComplete()
                }
            )
        }
    }

    fun getAppIpcStream(saasClientId: String?): Observable<CHDeviceVideoStream> = Observable.create { emitter ->
        if (saasClientId != null) {
            WebApi.getAppIpcStream(saasClientId).subscribeToEmitter(emitter)
        } else {
            emitter.onError(ApiException(service.getString(R.string.param_missing)))
        }
    }

    /**
     * smellyNumber is sent together with Constants.limit; a null value fails without a request.
     */
    fun getIpcDevices(smellyNumber: Int?): Observable<ValuePair<Array<CHIpc>, GHSaasListResult>> =
        Observable.create { emitter ->
            if (smellyNumber != null) {
                // The list result may hold nulls. Null entries are removed, a null list becomes an
                // empty array, and a null paging result becomes a default GHSaasListResult. For
                // example, [a, null, b] arrives as [a, b].
                WebApi.getIPCDeviceList(
                    smellyNumber,
                    Constants.limit
                ).map { ValuePair(it.first?.filterNotNull()?.toTypedArray() ?: arrayOf(), it.second ?: GHSaasListResult()) }
                    .subscribeToEmitter(emitter)
            } else {
                emitter.onError(ApiException(service.getString(R.string.param_missing)))
            }
        }


    /**
     * No argument is checked here; nulls are handed to WebApi unchanged.
     */
    fun openLock(
        saasClientId: String?,
        mac: String?,
        customApiPath: String?,
        saasToken: String?
    ): Observable<Unit> = Observable.create { emitter ->
        WebApi.openLockByAccessDevice(
            saasClientId,
            mac,
            customApiPath,
            saasToken
        ).subscribeToEmitter(emitter)
    }

    /**
     * Uses the same null handling and paging defaults as getIpcDevices.
     */
    fun getAccessDevices(smellyNumber: Int?): Observable<ValuePair<Array<CHAccessDevice>, GHSaasListResult>> =
        Observable.create { emitter ->
            if (smellyNumber != null) {
                WebApi.getAccessDeviceList(
                    smellyNumber,
                    Constants.limit
                ).map { ValuePair(it.first?.filterNotNull()?.toTypedArray() ?: arrayOf(), it.second ?: GHSaasListResult()) }
                    .subscribeToEmitter(emitter)
            } else {
                emitter.onError(ApiException(service.getString(R.string.param_missing)))
            }
        }

}
