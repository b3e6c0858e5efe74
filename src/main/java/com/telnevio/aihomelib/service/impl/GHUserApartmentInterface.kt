/*
 * Wraps actions on the apartment in ghUserApartment as cold Observables, and each public method
 * hands its work to an emit method that runs once per subscription. Each emit method first checks
 * the apartment id. When the id is null, it fails with an ApiException that carries the localized
 * invalid-apartment text. Otherwise, fetching info and unbinding go to WebApi, while saving
 * switches the app's service to this apartment.
 */
package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHUserApartment
import com.telnevio.aihomelib.model.getApartmentInfo
import com.telnevio.aihomelib.model.unbindApartment
import com.telnevio.aihomelib.BaseApplication
import com.telnevio.aihomelib.service.GHServiceEvents
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import unnamed.ApiException
import unnamed.AppContextHolder
import unnamed.subscribeForward
import unnamed.subscribeToEmitter

interface GHUserApartmentInterface {
    /**
     * Implementers supply the apartment, and its id is read again on every subscription.
     */
    val ghUserApartment: GHUserApartment

    fun fetchApartmentInfo(): Observable<GHUserApartment> {
        return Observable.create<GHUserApartment> { emitter ->
            emitApartmentInfo(emitter)
        }
    }

    fun emitApartmentInfo(emitter: ObservableEmitter<GHUserApartment>) {
        val aptId = ghUserApartment.id
        if (aptId == null) {
            emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.apartment_info_is_not_valid)))
        } else {
            val observable = WebApi.getApartmentInfo(aptId)
            observable.subscribeToEmitter(emitter)
        }
    }

    fun saveApartment(): Observable<GHUserApartment> {
        return Observable.create { emitter ->
            emitSaveApartment(emitter)
        }
    }

    fun emitSaveApartment(emitter: ObservableEmitter<GHUserApartment>) {
        if (ghUserApartment.id == null) {
            emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.apartment_info_is_not_valid)))
        } else {
            (AppContextHolder.appContext as BaseApplication).ghService?.switchApartment(
                ghUserApartment
            )
            // Completes without calling onNext, so subscribers of saveApartment get no apartment
            // back. If ghService is null, nothing is switched and the call still completes. If
            // appContext is not a BaseApplication, the cast throws and Observable.create reports
            // that through onError.
            emitter.onComplete()
        }
    }

    fun unbindApartment(): Observable<Unit> {
        return Observable.create { emitter ->
            emitUnbindApartment(emitter)
        }
    }

    fun emitUnbindApartment(emitter: ObservableEmitter<Unit>) {
        val aptId = ghUserApartment.id
        if (aptId == null) {
            emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.apartment_info_is_not_valid)))
        } else {
            WebApi.unbindApartment(aptId).subscribeForward(emitter) {
                GHServiceEvents.connectSubject.onNext(Unit)
            }
        }
    }
}
