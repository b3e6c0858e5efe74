/*
 * Supplies the location request as an Observable source; GHService.fetchLocation hands it to
 * Observable.create, so every subscription sends a new WebApi location request with the stored
 * coordinates.
 */
package com.telnevio.aihomelib.service

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHLocation
import com.telnevio.aihomelib.model.getLocation

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import org.json.JSONException

import unnamed.subscribeToEmitter

class LocationFetcher(private val longitude: String?, private val latitude: String?) : ObservableOnSubscribe<GHLocation> {
    @Throws(JSONException::class)
    override fun subscribe(emitter: ObservableEmitter<GHLocation>) {
        // Both coordinates may be null, which is fetchLocation's default; they are passed on
        // unchanged.
        val observable = WebApi.getLocation(longitude, latitude)
        observable.subscribeToEmitter(emitter)
    }

}
