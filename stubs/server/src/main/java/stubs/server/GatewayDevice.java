// Stands in for: the home gateway's own HTTP API on the LAN (the app reaches it at the LOCATION its
// NSDP reply gives, which is this server's base): login with the shared secret for an Auth token,
// the Zigbee devices joined to it, and opening its Zigbee network for joining. Discovery is in
// Nsdp; device control through the gateway is served by the smart-home routes (SmartHomeHandlers),
// which record each control on the gateway too.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.Router.Auth;
import static stubs.server.Router.Codes;
import static stubs.server.Router.Fail;
import static stubs.server.Router.Flavor;
import static stubs.server.Router.J;
import static stubs.server.Router.Paged;
import static stubs.server.Router.Req;

final class GatewayDevice {

    static final long TOKEN_TTL = 12 * State.HOUR, JOIN_WINDOW = 3 * State.MINUTE;

    private GatewayDevice() {}

    static void register(Router rt, State s) {
        rt.add("POST", "/smarthome/login", Flavor.SAAS, Auth.NONE, r -> login(s, r));
        rt.add("GET", "/smarthome/zigbee/devices", Flavor.SAAS, Auth.USER_OR_GATEWAY, r -> Paged.of(s.gateway.zigbee, r));
        rt.add("POST", "/smarthome/zigbee/gateway/network", Flavor.SAAS, Auth.USER_OR_GATEWAY, r -> network(s, r));
    }

    private static Object login(State s, Req r) {
        State.Gateway g = s.gateway;
        String secret = r.need("secret");
        if (!secret.equals(g.secret)) throw new Fail(Codes.GATEWAY_SECRET_WRONG, "wrong gateway secret");
        long now = State.now();
        g.tokens.entrySet().removeIf(e -> e.getValue() < now);
        String token = s.hex(32);
        g.tokens.put(token, now + TOKEN_TTL);
        if (s.nsdp != null) s.nsdp.addListener(r.str("ip"), r.integer("port"));
        g.records.add(J.o("login", r.str("ip") + ":" + r.str("port"), "user", r.user == null ? null : r.user.id, "time", now));
        // whitelisted: the signed-in user is a member of the gateway's home
        boolean whitelisted = false;
        if (r.user != null && g.homeId != null) whitelisted = s.home(g.homeId).member(r.user.phone) != null;
        return J.o("token", token, "expireTime", now + TOKEN_TTL, "extend", J.o("whitelistStatus", whitelisted));
    }

    private static Object network(State s, Req r) {
        State.Gateway g = s.gateway;
        String mac = r.need("mac");
        if (!mac.equalsIgnoreCase(g.mac) && !mac.equals(g.sn)) throw Fail.notFound("gateway " + mac);
        if (r.user != null && g.homeId != null && s.home(g.homeId).member(r.user.phone) == null)
            throw new Fail(Codes.HOME_NO_PERMISSION, "you are not a member of the gateway's home");
        String action = r.str("action");
        boolean open = action == null || action.equalsIgnoreCase("open") || action.equalsIgnoreCase("start")
                || action.equals("1") || action.equalsIgnoreCase("true") || action.equalsIgnoreCase("enable");
        long now = State.now();
        g.permitJoinUntil = open ? now + JOIN_WINDOW : 0;
        g.records.add(J.o("zigbeeNetwork", open ? "open" : "close", "time", now));
        if (open) {
            List<JsonObject> joined = new ArrayList<>(g.nearby);
            g.nearby.clear();
            for (JsonObject d : joined) {
                d.addProperty("joinTime", now);
                g.zigbee.add(d);
                Nsdp.notifyEvent(s, J.s(d, "address"), "joined");
            }
        }
        return null;
    }
}
