package com.telnevio.aihomelib.service

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHLocation
import com.telnevio.aihomelib.model.getLocation

import io.reactivex.c

import org.json.JSONException

import unnamed.Emitter
import unnamed.subscribeToEmitter

class LocationFetcher(private val longitude: String?, private val latitude: String?) : c<GHLocation> {
    @Throws(JSONException::class)
    override fun a(emitter: Emitter<GHLocation>) {
        // Null longitude or latitude are forwarded unchanged. A JSON failure is declared to
        // surface as JSONException.
        val observable = WebApi.getLocation(longitude, latitude)
        subscribeToEmitter(observable, emitter)
    }

}
