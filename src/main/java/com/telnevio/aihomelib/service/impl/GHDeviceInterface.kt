/*
 * Gives an implementer holding gHDevice Rx operations to change, control, debug-control and delete
 * that device. Each public method returns a cold Observable. Its private helper first checks the
 * identifier it needs: the id for change and delete, the address for both control paths. If that
 * identifier is null, the helper emits an ApiException with string j3 and stops. Otherwise it
 * subscribes the matching WebApi call and passes the result to the emitter. Change and delete also
 * push Unit onto refreshSignal in their forwarding callback.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHDevice
import com.telnevio.aihomelib.model.changeDeviceInfo
import com.telnevio.aihomelib.model.controlDevice
import com.telnevio.aihomelib.model.debugControlDevice
import com.telnevio.aihomelib.model.delDevice
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import unnamed.ApiException
import unnamed.AppContextHolder

import unnamed.subscribeForward
import unnamed.subscribeToEmitter

interface GHDeviceInterface {

    /**
     * Read when an operation is subscribed, not when its Observable is created, so later edits to
     * the device are what get sent.
     */
    val gHDevice: GHDevice



    fun changeDeviceInfo(): Observable<Unit> {
        return Observable.create { emitter: ObservableEmitter<Unit> ->
            emitChangeDeviceInfo(emitter)
        }
    }

    private fun emitChangeDeviceInfo(emitter: ObservableEmitter<Unit>) {
        val deviceId = gHDevice.id
        deviceId ?: run {
            // If AppContextHolder.appContext is null, the ApiException is built with a null
            // message.
            emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.j3)))
            return
        }
        // Sends the device's current fields, with the checked non-null id as the final argument.
        val observable = WebApi.changeDeviceInfo(
            gHDevice.productId,
            gHDevice.name,
            gHDevice.address,
            gHDevice.type,
            gHDevice.zoneId,
            gHDevice.template,
            gHDevice.protocol_,
            deviceId
        )
        observable.subscribeForward(
            emitter
        ) {
            // Notifies refreshSignal subscribers in this module that device data changed.
            refreshSignal.onNext(Unit)
        }
    }



    fun controlDevice(p: String?, q: String?): Observable<Unit> {
        return Observable.create { emitter: ObservableEmitter<Unit> ->
            emitControlDevice(p, q, emitter)
        }
    }



    private fun emitControlDevice(p: String?, q: String?, emitter: ObservableEmitter<Unit>) {
        val address = gHDevice.address
        // Control needs the address; a device with no address fails here without any request.
        address ?: run {
            emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.j3)))
            return
        }
        // The same address is passed as both the third and the fourth argument.
        WebApi.controlDevice(p, q, address, address).subscribeToEmitter(emitter)
    }



    fun debugControlDevice(p: String?, q: String?): Observable<Unit> {
        return Observable.create { emitter: ObservableEmitter<Unit> ->
            emitDebugControlDevice(p, q, emitter)
        }
    }



    private fun emitDebugControlDevice(p: String?, q: String?, emitter: ObservableEmitter<Unit>) {
        val address = gHDevice.address
        address ?: run {
            emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.j3)))
            return
        }
        // Same argument layout as controlDevice, but through the debug endpoint.
        WebApi.debugControlDevice(p, q, address, address).subscribeToEmitter(emitter)
    }



    fun deleteDevice(): Observable<Unit> {
        return Observable.create { emitter: ObservableEmitter<Unit> ->
            emitDeleteDevice(emitter)
        }
    }

    private fun emitDeleteDevice(emitter: ObservableEmitter<Unit>) {
        val deviceId = gHDevice.id
        deviceId ?: run {
            emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.j3)))
            return
        }

        // After the delete call is forwarded, refreshSignal is signalled just as after
        // changeDeviceInfo.
        WebApi.delDevice(deviceId).subscribeForward(emitter) {
            refreshSignal.onNext(Unit)
        }
    }

}
