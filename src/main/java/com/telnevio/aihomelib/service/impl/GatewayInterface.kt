package com.telnevio.aihomelib.service.impl

import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.aihomelib.model.GHGateway
import com.telnevio.aihomelib.model.getGatewayId
import com.telnevio.aihomelib.model.getGatewayInfo
import com.telnevio.aihomelib.model.setGatewayWiFi
import io.reactivex.Observable
import unnamed.SessionGlobals
import unnamed.subscribeToEmitter

interface GatewayInterface {
    /**
     * The current home's gateway: its serial is asked first, then the gateway itself. A home
     * without a gateway completes with nothing.
     */
    fun fetchGatewayInfo(): Observable<GHGateway> {
        return Observable.create { emitter ->
            WebApi.getGatewayId()
                .flatMap { q -> q.sn?.let { WebApi.getGatewayInfo(it) } ?: Observable.empty() }
                .subscribeToEmitter(emitter)
        }
    }

    /**
     * Sends the Wi-Fi settings for the current gateway (POST /smarthome/network/config). The body
     * carries ssid, password, the gateway's IP (from its NSDP location, when found) and its
     * serial; it has no field for encryption or channel.
     */
    fun setGatewayWifi(
        ssid: String?, password: String?, encryption: String?, channel: String?
    ): Observable<Unit> {
        // Nothing is sent until subscription.
        return Observable.create { emitter ->
            val sn = SessionGlobals.getCurrentGatewaySn()
            val ip = GHServiceEvents.findMessageBySn(sn)?.location?.let { android.net.Uri.parse(it).host }
            WebApi.setGatewayWiFi(ssid, password, ip, sn)
                .subscribeToEmitter(emitter)
        }
    }
}
