/*
 * Holds module-wide signals and device caches, and adds WebApi helpers that fetch a device's
 * real-time properties. On each subscription, fetchRealProperties encodes its parameter as JSON.
 * It then POSTs that JSON to /smarthome/devices/properties/realtime on the Saas server through
 * requestAndEmit and decodes the reply with JsonUtil. fetchRealPropertiesForProperties only wraps
 * a property array in the parameter type. The PublishSubjects deliver only to current subscribers,
 * while the BehaviorSubjects replay their latest value to new ones.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHDeviceProperty
import com.telnevio.aihomelib.model.GHDeviceStatus
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValP
import com.telnevio.aihomelib.model.GHGetDeviceRealPropertiesValQ
import com.telnevio.aihomelib.model.decodeGHGetDeviceRealPropertiesValQ
import com.telnevio.aihomelib.model.encodeGHGetDeviceRealPropertiesValP
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.HashMap
import unnamed.subscribeToEmitter

/**
 * GHDeviceInterface pushes Unit here from the forwarding callback of a device change or delete;
 * later subscribers do not receive earlier signals.
 */
internal val refreshSignal = PublishSubject.create<Unit>()


internal val reloadSignal = PublishSubject.create<Unit>()


/**
 * Created without an initial value, so a subscriber gets nothing until the first onNext, then
 * always the latest one.
 */
internal val connectionStateSubject = BehaviorSubject.create<Int>()


internal val progressSubject = BehaviorSubject.create<Int>()


internal val signalSubject = BehaviorSubject.create<Int>()


/**
 * Module-wide map keyed by String. It is a plain HashMap, so writes from different threads need
 * outside coordination.
 */
internal val deviceStatusMap = HashMap<String, GHDeviceStatus>()


internal val deviceOnlineMap = HashMap<String, Boolean>()


internal val deviceNameMap = HashMap<String, String>()



/**
 * fetch device real time properties
 */
fun WebApi.Companion.fetchRealProperties(
    parameter: GHGetDeviceRealPropertiesValP,
    baseUrl: String?,
    sn: String
): Observable<GHGetDeviceRealPropertiesValQ> {
    // Cold: each subscription encodes the parameter and sends a new POST.
    return Observable.create { emitter: ObservableEmitter<GHGetDeviceRealPropertiesValQ> ->
        requestRealProperties(sn, baseUrl, parameter, emitter)
    }
}

private fun requestRealProperties(
    sn: String,
    baseUrl: String?,
    parameter: GHGetDeviceRealPropertiesValP,
    emitter: ObservableEmitter<GHGetDeviceRealPropertiesValQ>
) {
    WebApi.requireInstance().requestAndEmit(
        sn = sn,
        emitter = emitter,
        baseUrl = baseUrl,
        command = "/smarthome/devices/properties/realtime",
        p = JsonUtil.encodeGHGetDeviceRealPropertiesValP(parameter).toString()
    ) {
        // The decoder may return null, matching the T? result type given to requestData.
        JsonUtil.decodeGHGetDeviceRealPropertiesValQ(it)
    }
}

/**
 * POSTs the JSON text p to command at baseUrl (the default host when null), with sn as the
 * Password key, and passes the decoded reply, the error or the completion on to emitter.
 */
private fun <T> WebApi.requestAndEmit(
    sn: String,
    emitter: ObservableEmitter<T>,
    baseUrl: String?,
    command: String,
    p: String,
    mapper: (String) -> T?
) {
    requestData<T, T?>(ServerType.Saas, HttpMethod.POST, baseUrl, command, sn, null, p, mapper).subscribeToEmitter(emitter)
}

/**
 * fetch device real time properties
 */
fun WebApi.Companion.fetchRealPropertiesForProperties(
    propertys: Array<GHDeviceProperty>?,
    baseUrl: String?,
    sn: String
): Observable<GHGetDeviceRealPropertiesValQ> {
    // A null propertys is passed into the parameter as is.
    return WebApi.fetchRealProperties(GHGetDeviceRealPropertiesValP(propertys), baseUrl, sn)
}
