package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHGateway
import com.telnevio.aihomelib.model.getGatewayInfo
import io.reactivex.Observable
import unnamed.GatewayWifiApi
import unnamed.subscribeToEmitter

interface GatewayInterface {
    fun fetchGatewayInfo(): Observable<GHGateway> {
        return Observable.create { emitter ->
            WebApi.getGatewayInfo().subscribeToEmitter(emitter)
        }
    }

    fun setGatewayWifi(
        ssid: String?, password: String?, encryption: String?, channel: String?
    ): Observable<Unit> {
        // Nothing is sent until subscription. The four strings pass unchanged, nulls included, to
        // setGatewayWifiFromStrings.
        return Observable.create { emitter ->
            GatewayWifiApi.setGatewayWifiFromStrings(WebApi, ssid, password, encryption, channel)
                .subscribeToEmitter(emitter)
        }
    }
}
