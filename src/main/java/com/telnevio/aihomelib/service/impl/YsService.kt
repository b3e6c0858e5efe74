/*
 * Runs YS camera device requests as RxJava Observables that need an access token first. Each
 * device method checks its arguments and then calls `getYsAccessToken`. Inside `flatMap` it stores
 * the token on the shared `YSApi` instance and then issues its own request. `getYsAccessToken`
 * keeps one `DBYsToken` row per apartment holding the token, its expiry and the time it was
 * fetched. It reuses a stored token until the current time reaches that expiry, and otherwise
 * fetches a new token from the server and saves it. Separately, `saveYsToken` and
 * `getYsTokenValue` keep string pairs in the shared `YsTokenCache.ysMap`. That map is persisted as
 * JSON for the apartment and merged back in by `loadYsTokenMap` before every read or write.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.db.entry.DBYsToken
import com.telnevio.aihomelib.db.fetchModel
import com.telnevio.aihomelib.db.model.DBYsTokenDao
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.http.YSApi
import com.telnevio.aihomelib.http.disableDeviceEncrypt
import com.telnevio.aihomelib.http.enableDeviceEncrypt
import com.telnevio.aihomelib.http.getYsDeviceExtraCapacity
import com.telnevio.aihomelib.http.getYsDeviceMobileStatus
import com.telnevio.aihomelib.http.getYsDeviceSceneStatus
import com.telnevio.aihomelib.http.setYsDeviceMobileStatus
import com.telnevio.aihomelib.http.setYsDeviceSceneSwitch
import com.telnevio.aihomelib.http.setYsPtzMirror
import com.telnevio.aihomelib.model.GHBoolEnum
import com.telnevio.aihomelib.model.GHCustomPlatform
import com.telnevio.aihomelib.model.YSDeviceExtraCapacity
import com.telnevio.aihomelib.model.YSDeviceMobile
import com.telnevio.aihomelib.model.YSDeviceScene
import com.telnevio.aihomelib.model.YSMirrorCommand
import com.telnevio.aihomelib.model.getCustomToken
import com.telnevio.aihomelib.service.GHService

import io.reactivex.Observable

import java.util.Date

import org.json.JSONObject

import unnamed.ApiException
import unnamed.YsTokenCache
import unnamed.subscribeToEmitter

interface YsService {
    val mService: GHService

    /**
     * Requests `enableDeviceEncrypt` for the serial; `checkYsValidateCode` issues the opposite
     * call, `disableDeviceEncrypt`.
     */
    fun sendYsDeviceAction(targetDeviceSerial: String?) : Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            when {
                targetDeviceSerial != null -> {
                    getYsAccessToken().flatMap {
                        // `getOrCreate` hands back one shared instance, so the token is assigned
                        // immediately before each request; every device method repeats this step.
                        YSApi.getOrCreate(mService.applicationContext).token = it
                        YSApi.enableDeviceEncrypt(targetDeviceSerial)
                    }.subscribeToEmitter(emitter)
                }
                else -> {
                    emitter.onError(ApiException(mService.getString(R.string.l3)))
                }
            }
        }
    }

    fun setYsDeviceSwitch(targetDeviceSerial: String?, channelNo: Int?, enable: GHBoolEnum?) : Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            when {
                // All three arguments must be non-null; a null in any of them yields the
                // `R.string.l3` error instead of a request.
                targetDeviceSerial != null && channelNo != null && enable != null -> {
                    getYsAccessToken().flatMap {
                        YSApi.getOrCreate(mService.applicationContext).token = it
                        YSApi.setYsDeviceMobileStatus(targetDeviceSerial, channelNo, enable)
                    }.subscribeToEmitter(emitter)
                }
                else -> {
                    emitter.onError(ApiException(mService.getString(R.string.l3)))
                }
            }
        }
    }

    fun setYsDeviceMode(targetDeviceSerial: String?, channelNo: Int?, enable: GHBoolEnum?) : Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            when {
                targetDeviceSerial != null && channelNo != null && enable != null -> {
                    getYsAccessToken().flatMap {
                        YSApi.getOrCreate(mService.applicationContext).token = it
                        YSApi.setYsDeviceSceneSwitch(targetDeviceSerial, channelNo, enable)
                    }.subscribeToEmitter(emitter)
                }
                else -> {
                    emitter.onError(ApiException(mService.getString(R.string.l3)))
                }
            }
        }
    }

    fun sendYsMirrorCommand(targetDeviceSerial: String?, targetChannel: Int?, command: YSMirrorCommand?) : Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            when {
                targetDeviceSerial != null && targetChannel != null && command != null -> {
                    // The token is fetched and set first, as for the other device requests.
                    getYsAccessToken().flatMap {
                        YSApi.getOrCreate(mService.applicationContext).token = it
                        YSApi.setYsPtzMirror(targetDeviceSerial, targetChannel, command)
                    }.subscribeToEmitter(emitter)
                }
                else -> {
                    emitter.onError(ApiException(mService.getString(R.string.l3)))
                }
            }
        }
    }

    /**
     * Does nothing when `key` or `value` is null, or when no apartment id can be found from the
     * argument or the current apartment.
     */
    fun saveYsToken(key: String?, value: String?, apartmentId: String? = null) {
        (apartmentId ?: mService.manager?.currentApartment?.id).let { aptId ->
            when {
                key != null && value != null && aptId != null -> {
                    // The stored JSON is merged in first, so earlier keys are kept when the map is
                    // written back.
                    loadYsTokenMap(aptId)

                    YsTokenCache.ysMap[key] = value

                    // The map is only added to, never cleared, so every key it holds at this point
                    // is serialized into this apartment's JSON.
                    JSONObject().apply {
                        for (k in YsTokenCache.ysMap.keys) {
                            put(k, YsTokenCache.ysMap[k])
                        }
                    }.toString().let {
                        // The JSON goes into the last constructor argument, and the token, expiry
                        // and time fields are null. `loadYsTokenMap` reads the JSON back from
                        // `deviceSerial`.
                        saveToDB(DBYsToken(null, aptId, null, null, null, it))
                    }
                }
            }
        }
    }

    fun checkYsValidateCode(targetDeviceSerial: String?, validCode: String?) : Observable<Unit> {
        return Observable.create<Unit> { emitter ->
            when {
                targetDeviceSerial != null && validCode != null -> {
                    getYsAccessToken().flatMap {
                        YSApi.getOrCreate(mService.applicationContext).token = it
                        YSApi.disableDeviceEncrypt(targetDeviceSerial, validCode)
                    }.subscribeToEmitter(emitter)
                }
                else -> {
                    emitter.onError(ApiException(mService.getString(R.string.l3)))
                }
            }
        }
    }

    private fun loadYsTokenMap(apartmentId: String) {
        fetchModel<DBYsToken>(
            DBYsToken::class.java, DBYsTokenDao.Properties.ApartmentId.eq(apartmentId)
        )?.deviceSerial?.let {
            // `JSONObject` throws if the stored text is not valid JSON, and that exception reaches
            // the caller of `saveYsToken` or `getYsTokenValue`.
            JSONObject(it).apply {
                keys().forEach {
                    YsTokenCache.ysMap[it] = getString(it)
                }
            }
        }
    }

    /**
     * Returns null without touching the database when `key` or the apartment id is null. A key
     * missing from this apartment's JSON can still be answered by a value left in the shared map
     * from an earlier load.
     */
    fun getYsTokenValue(key: String?, apartmentId: String? = null) : String? {
        return (apartmentId ?: mService.manager?.currentApartment?.id).let { aptId ->
            if (key == null || aptId == null) {
                null
            } else {
                loadYsTokenMap(aptId)

                YsTokenCache.ysMap[key]
            }
        }
    }

    /**
     * 获取萤石令牌，本地保存的令牌有效时直接返回，否则从服务端获取并保存到本地
     * @param apartmentId 需要获取的房屋id，为空时使用当前房屋 (else the home the requests go to)
     */
    fun getYsAccessToken(apartmentId: String? = null) : Observable<String> {
        return Observable.create<String> { emitter ->
            // The community app keeps no current smart-home apartment; its requests go to the current asset's home.
            val aptId = apartmentId ?: mService.manager?.currentApartment?.id ?: WebApi.requireInstance().apartmentId

            // Looks up the row by apartment id alone; the token and the key-value JSON are both
            // read from rows found by this same query.
            val dbToken = fetchModel<DBYsToken>(DBYsToken::class.java,
                DBYsTokenDao.Properties.ApartmentId.eq(aptId)
            )

            var ysToken = dbToken?.token
            // -1 marks a missing expiry or fetch time, and either one being missing forces a fresh
            // fetch.
            var ysExpireTime = dbToken?.expireTime ?: -1L
            var ysTime = dbToken?.time ?: -1L

            // A stored token is reused only while the current time is strictly before its expiry.
            // For example, with an expiry of 5000 a call at time 4999 emits the stored token,
            // while a call at 5000 fetches a new one.
            if (ysToken != null && ysExpireTime != -1L && ysTime != -1L && Date().time < ysExpireTime) {
                emitter.onNext(ysToken)
                emitter.onComplete()
            } else {
                WebApi.getCustomToken(GHCustomPlatform.YS).subscribe({ token ->
                    ysToken = token.accessToken
                    // A reply without an expiry is stored as -1, so the next call fetches again
                    // rather than reusing this token.
                    ysExpireTime = token.expireTime ?: -1L
                    ysTime = Date().time

                    // The row is saved even when `accessToken` is null, with the map JSON field
                    // null and the fetch time set to now.
                    saveToDB(DBYsToken(null, aptId, ysToken, ysExpireTime, ysTime, null))
                    // A reply without a token emits nothing and completes.
                    ysToken?.let { emitter.onNext(it) }
                }, {
                    emitter.onError(it)
                }) {
                    emitter.onComplete()
                }
            }
        }
    }

    /**
     * The return type is inferred as `Observable<YSDeviceMobile>`; the two methods below follow
     * the same pattern for their own model types.
     */
    fun getYsDeviceMobile(targetDeviceSerial: String?) = Observable.create<YSDeviceMobile> { emitter ->
        when {
            targetDeviceSerial != null -> {
                getYsAccessToken().flatMap {
                    YSApi.getOrCreate(mService.applicationContext).token = it
                    YSApi.getYsDeviceMobileStatus(targetDeviceSerial)
                }.subscribeToEmitter(emitter)
            }
            else -> {
                emitter.onError(ApiException(mService.getString(R.string.l3)))
            }
        }
    }

    fun getYsDeviceScene(targetDeviceSerial: String?) = Observable.create<YSDeviceScene> { emitter ->
        when {
            targetDeviceSerial != null -> {
                getYsAccessToken().flatMap {
                    YSApi.getOrCreate(mService.applicationContext).token = it
                    YSApi.getYsDeviceSceneStatus(targetDeviceSerial)
                }.subscribeToEmitter(emitter)
            }
            else -> {
                emitter.onError(ApiException(mService.getString(R.string.l3)))
            }
        }
    }

    fun getYsDeviceExtraCapacity(targetDeviceSerial: String?) = Observable.create<YSDeviceExtraCapacity> { emitter ->
        when {
            targetDeviceSerial != null -> {
                getYsAccessToken().flatMap {
                    YSApi.getOrCreate(mService.applicationContext).token = it
                    YSApi.getYsDeviceExtraCapacity(targetDeviceSerial)
                }.subscribeToEmitter(emitter)
            }
            else -> {
                emitter.onError(ApiException(mService.getString(R.string.l3)))
            }
        }
    }
}
