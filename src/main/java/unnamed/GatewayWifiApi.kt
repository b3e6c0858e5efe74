/*
 * Adds WebApi companion helpers that send gateway Wi-Fi settings: the string variant packs its
 * arguments into a GHSetGatewayWiFiP, and the other encodes it as JSON and POSTs it.
 */
package unnamed

import com.telnevio.aihomelib.http.HttpMethod
import com.telnevio.aihomelib.http.ServerType
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHSetGatewayWiFiP
import com.telnevio.aihomelib.model.encodeGHSetGatewayWiFiP
import com.telnevio.aihomelib.service.GHServiceEvents
import com.telnevio.aihomelib.utils.JsonUtil
import io.reactivex.Observable

fun WebApi.Companion.setGatewayWifiFromStrings(
    sn: String?,
    ip: String?,
    ssid: String?,
    psw: String?
): Observable<Unit> {
    return this.setGatewayWifi(GHSetGatewayWiFiP(ssid = ssid, password = psw, ip = ip, sn = sn))
}

fun WebApi.Companion.setGatewayWifi(p: GHSetGatewayWiFiP): Observable<Unit> {
    // Targets the gateway server while GHServiceEvents reports a current message, otherwise the
    // Saas server.
    val serverType = if (GHServiceEvents.hasCurrentMessage()) {
        ServerType.Gateway
    } else {
        ServerType.Saas
    }
    val body = JsonUtil.encodeGHSetGatewayWiFiP(p)
    // The ip and sn from the parameters go into the request beside the fixed path.
    return requireInstance().request(
        serverType,
        HttpMethod.POST,
        p.ip,
        "/smarthome/network/config",
        p.sn,
        "itg-resident-app",
        body.toString()
    )
}
