// Stands in for: the SaaS backend's smart-home service (homes and their members, rooms, devices,
// scenes, linkages, gateways, the product catalogue, third-party homes) and its message centre.
// A home belongs to an apartment; a user acts on the home named by the UserApartmentId header
// (an asset id or a home id), else on their default one. Admins edit; members control devices and
// run scenes in the rooms they are allowed. Device controls and scene runs set device properties,
// are recorded, are pushed to the app as NSDP property notifications, and fire matching linkages.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.Router.Auth;
import static stubs.server.Router.Codes;
import static stubs.server.Router.Fail;
import static stubs.server.Router.Flavor;
import static stubs.server.Router.J;
import static stubs.server.Router.Paged;
import static stubs.server.Router.Req;

final class SmartHomeHandlers {

    private SmartHomeHandlers() {}

    private static void home(Router rt, String method, String path, Router.Handler h) {
        rt.add(method, path, Flavor.SAAS, Auth.USER_OR_GATEWAY, h);
    }

    static void register(Router rt, State s) {
        rt.saas("GET", "/smarthome/userApartments", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (State.Home h : s.homes.values()) if (h.member(r.user.phone) != null) out.add(apartmentJson(s, h, r.user));
            return Paged.of(out, r);
        });
        rt.saas("GET", "/smarthome/userApartments/{id}", r -> apartmentJson(s, memberHome(s, r, r.var("id")), r.user));
        rt.saas("PUT", "/smarthome/userApartments/{id}", r -> {
            State.Home h = memberHome(s, r, r.var("id"));
            modifyApartment(h, r);
            return apartmentJson(s, h, r.user);
        });
        rt.saas("PUT", "/smarthome/userApartments", r -> {
            modifyApartment(currentHome(s, r), r);
            return null;
        });
        rt.saas("DELETE", "/smarthome/userApartments/{id}", r -> leaveHome(s, r));
        // members of the home
        rt.saas("GET", "/smarthome/families", r -> {
            State.Home h = currentHome(s, r);
            return Paged.of(h.members.stream().map(m -> familyJson(s, h, m)).toList(), r);
        });
        rt.saas("POST", "/smarthome/families", r -> addFamily(s, r));
        rt.saas("GET", "/smarthome/families/{id}", r -> {
            State.Home h = currentHome(s, r);
            return familyJson(s, h, memberById(h, r.var("id")));
        });
        rt.saas("PUT", "/smarthome/families/{id}", r -> {
            State.Home h = adminHome(s, r);
            setZonePermissions(h, memberById(h, r.var("id")), r.array("zonePermissionCreateReqList"));
            return null;
        });
        rt.saas("DELETE", "/smarthome/families/{id}", r -> {
            State.Home h = adminHome(s, r);
            State.Member m = memberById(h, r.var("id"));
            if (m.type == 0) throw new Fail(Codes.FORBIDDEN, "hand the home to another member first");
            h.members.remove(m);
            return null;
        });
        rt.saas("PUT", "/smarthome/families/manager/{id}", r -> {
            State.Home h = adminHome(s, r);
            State.Member to = memberById(h, r.var("id"));
            for (State.Member m : h.members) m.type = m == to ? 0 : 1;
            return null;
        });
        // rooms
        home(rt, "GET", "/smarthome/zones", r -> zones(s, r));
        home(rt, "POST", "/smarthome/zones", r -> createZone(s, r));
        home(rt, "PUT", "/smarthome/zones/order", r -> {
            State.Home h = adminHome(s, r);
            reorder(h.zones, J.strings(r.array("zoneIdList")), null);
            return J.o("result", true);
        });
        home(rt, "PUT", "/smarthome/zones/{id}", r -> updateZone(s, r));
        home(rt, "DELETE", "/smarthome/zones/{id}", r -> deleteZone(s, r));
        // devices
        home(rt, "GET", "/smarthome/devices", r -> devices(s, r));
        home(rt, "POST", "/smarthome/devices", r -> createDevice(s, r));
        home(rt, "PUT", "/smarthome/devices/order", r -> {
            State.Home h = adminHome(s, r);
            reorder(h.devices, J.strings(r.array("deviceIdList")), r.str("zoneId"));
            return J.o("result", true);
        });
        home(rt, "GET", "/smarthome/devices/binded", r -> {
            String address = r.need("address");
            boolean bound = s.homes.values().stream().anyMatch(x -> x.devices.stream().anyMatch(d -> address.equals(J.s(d, "address"))));
            return J.o("success", bound);
        });
        home(rt, "GET", "/smarthome/devices/status", r -> {
            // a device answers through the home's gateway: online (2) while that is online, else offline (1)
            State.Home h = currentHome(s, r);
            boolean up = s.gateway.sn.equals(h.gatewaySn) && s.gateway.online;
            JsonArray out = new JsonArray();
            for (String a : J.strings(r.array("address"))) if (h.devices.stream().anyMatch(d -> a.equals(J.s(d, "address")))) out.add(J.o("address", a, "status", up ? 2 : 1));
            return J.o("deviceStatus", out);
        });
        home(rt, "GET", "/smarthome/devices/properties/realtime", r -> realtime(s, r));
        home(rt, "POST", "/smarthome/devices/properties/realtime", r -> realtime(s, r));
        home(rt, "GET", "/smarthome/devices/{id}", r -> {
            State.Home h = currentHome(s, r);
            return deviceJson(h, visibleDevice(s, r, h, r.var("id")));
        });
        home(rt, "PUT", "/smarthome/devices/{id}", r -> updateDevice(s, r));
        home(rt, "DELETE", "/smarthome/devices/{id}", r -> deleteDevice(s, r));
        home(rt, "POST", "/smarthome/devices/{id}/control", r -> controlDevice(s, r));
        // scenes
        home(rt, "GET", "/smarthome/scenes", r -> scenes(s, r));
        home(rt, "POST", "/smarthome/scenes", r -> createScene(s, r));
        home(rt, "PUT", "/smarthome/scenes/order", r -> {
            State.Home h = adminHome(s, r);
            reorder(h.scenes, J.strings(r.array("sceneIdList")), r.str("zoneId"));
            return J.o("result", true);
        });
        home(rt, "GET", "/smarthome/scenes/{id}", r -> sceneJson(currentHome(s, r), scene(currentHome(s, r), r.var("id"))));
        home(rt, "PUT", "/smarthome/scenes/{id}", r -> updateScene(s, r));
        home(rt, "DELETE", "/smarthome/scenes/{id}", r -> {
            State.Home h = adminHome(s, r);
            h.scenes.remove(scene(h, r.var("id")));
            return null;
        });
        home(rt, "POST", "/smarthome/scenes/{id}/control", r -> runScene(s, r));
        // linkages (reactors)
        home(rt, "GET", "/smarthome/reactors", r -> Paged.of(currentHome(s, r).reactors, r));
        home(rt, "POST", "/smarthome/reactors", r -> createReactor(s, r));
        home(rt, "GET", "/smarthome/reactors/status", r -> {
            String id = r.str("reactorId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : currentHome(s, r).reactors)
                if (id == null || id.isEmpty() || id.equals(J.s(x, "reactorId")) || id.equals(J.s(x, "id")))
                    out.add(J.o("reactorId", J.s(x, "reactorId"), "status", J.i(x, "status")));
            return Paged.of(out, r);
        });
        home(rt, "GET", "/smarthome/reactors/{id}", r -> reactor(currentHome(s, r), r.var("id")));
        home(rt, "PUT", "/smarthome/reactors/{id}", r -> updateReactor(s, r));
        home(rt, "DELETE", "/smarthome/reactors/{id}", r -> {
            State.Home h = adminHome(s, r);
            h.reactors.remove(reactor(h, r.var("id")));
            return null;
        });
        home(rt, "PUT", "/smarthome/reactors/{id}/status", r -> {
            State.Home h = adminHome(s, r);
            Integer st = r.integer("status");
            if (st == null || (st != 0 && st != 1)) throw Fail.param("status");
            reactor(h, r.var("id")).addProperty("status", st);
            return null;
        });
        // gateways, physical devices, products
        home(rt, "GET", "/smarthome/gateways", r -> {
            State.Home h = currentHome(s, r);
            List<JsonObject> out = new ArrayList<>();
            if (s.gateway.sn.equals(h.gatewaySn)) out.add(gatewayJson(s, h));
            return Paged.of(out, r);
        });
        home(rt, "GET", "/smarthome/gateways/{sn}", r -> {
            State.Home h = currentHome(s, r);
            if (!r.var("sn").equals(h.gatewaySn) || !s.gateway.sn.equals(h.gatewaySn)) throw Fail.notFound("gateway " + r.var("sn"));
            return gatewayJson(s, h);
        });
        home(rt, "GET", "/smarthome/gateway/id", r -> J.o("sn", currentHome(s, r).gatewaySn));
        home(rt, "GET", "/smarthome/physicalDevices", r -> physicalDevices(s, r));
        rt.open("GET", "/smarthome/products", r -> {
            List<String> ids = J.strings(r.array("productIds"));
            return J.o("products", J.array(s.products.stream().filter(p -> ids.isEmpty() || ids.contains(J.s(p, "productId"))).toList()));
        });
        rt.open("GET", "/smarthome/products/categories", r -> Paged.of(s.productCategories, r));
        rt.saas("POST", "/smarthome/network/config", r -> networkConfig(s, r));
        rt.saas("GET", "/smarthome/configurations", r -> configuration(s, r));
        rt.saas("GET", "/smarthome/custom/apartments", r -> {
            State.Home h = currentHome(s, r);
            return Paged.of(s.customApartments.stream().filter(c -> h.id.equals(J.s(c, "homeId"))).map(SmartHomeHandlers::customView).toList(), r);
        });
        rt.saas("POST", "/smarthome/custom/apartments:bind", r -> bindCustom(s, r));
        rt.saas("POST", "/smarthome/custom/apartments:unBind", r -> {
            State.Home h = adminHome(s, r);
            String id = r.need("customApartmentId");
            if (!s.customApartments.removeIf(c -> h.id.equals(J.s(c, "homeId")) && id.equals(J.s(c, "customApartmentId"))))
                throw Fail.notFound("third-party home " + id);
            return null;
        });
        rt.saas("GET", "/smarthome/rcs/token", r -> rcsToken(s, r));
        // messages
        rt.saas("GET", "/users/messages", r -> messages(s, r));
        rt.saas("GET", "/users/messages/unread", r -> unread(s, r));
        rt.saas("PUT", "/users/messages/{id}/read", r -> {
            for (JsonObject m : s.messages.getOrDefault(r.user.id, List.of()))
                if (r.var("id").equals(J.s(m, "id"))) {
                    m.addProperty("isRead", true);
                    return null;
                }
            throw Fail.notFound("message " + r.var("id"));
        });
    }

    // ---- which home -----------------------------------------------------------------------------

    /** The home of the request, checked for membership (the gateway's own token acts for its home). */
    static State.Home currentHome(State s, Req r) {
        if (r.user == null) {
            if (r.gatewayAuth && s.gateway.homeId != null) return s.home(s.gateway.homeId);
            throw new Fail(Codes.TOKEN_MISSING, "sign in first");
        }
        String h = r.header("UserApartmentId");
        if (h == null || h.isEmpty()) h = r.str("userApartmentId");
        String aptId = null;
        if (h != null && !h.isEmpty()) {
            State.UserAsset a = s.assets.get(h);
            aptId = a != null && a.userId.equals(r.user.id) ? a.apartmentId : h;
        }
        if (aptId == null) {
            State.UserAsset a = CommunityHandlers.currentAsset(s, r);
            if (a != null) aptId = a.apartmentId;
        }
        if (aptId == null)
            for (State.Home x : s.homes.values()) if (x.member(r.user.phone) != null) { aptId = x.id; break; }
        if (aptId == null) throw new Fail(Codes.HOME_NO_PERMISSION, "you have no smart home");
        return memberHome(s, r, aptId);
    }

    private static State.Home memberHome(State s, Req r, String homeId) {
        State.Home h = s.homes.get(homeId);
        if (h == null) {
            State.UserAsset a = s.assets.get(homeId);
            if (a != null && a.userId.equals(r.user.id)) h = s.homes.get(a.apartmentId);
        }
        if (h == null || h.member(r.user.phone) == null) {
            if (h != null && r.gatewayAuth && h.id.equals(s.gateway.homeId)) return h;
            throw new Fail(Codes.HOME_NO_PERMISSION, "you are not a member of this home");
        }
        return h;
    }

    private static State.Home adminHome(State s, Req r) {
        State.Home h = currentHome(s, r);
        if (r.user == null) return h; // the gateway acting for its own home
        State.Member m = h.member(r.user.phone);
        if (m == null || m.type != 0) throw new Fail(Codes.FORBIDDEN, "only the home's administrator can change this");
        return h;
    }

    /** Room ids a member may use; null means all. */
    private static List<String> allowedZones(State.Home h, Req r) {
        if (r.user == null) return null;
        State.Member m = h.member(r.user.phone);
        if (m == null || m.type == 0) return null;
        List<String> out = new ArrayList<>();
        for (JsonObject z : h.zones) if (m.zones.getOrDefault(J.s(z, "id"), true)) out.add(J.s(z, "id"));
        return out;
    }

    private static boolean visible(List<String> allowed, JsonObject item) {
        String z = J.s(item, "zoneId");
        return allowed == null || z == null || z.isEmpty() || allowed.contains(z);
    }

    // ---- homes and members ----------------------------------------------------------------------

    private static JsonObject apartmentJson(State s, State.Home h, State.User u) {
        State.Member m = h.member(u.phone);
        State.UserAsset def = u.defaultAssetId == null ? null : s.assets.get(u.defaultAssetId);
        boolean hasGw = h.gatewaySn != null && h.gatewaySn.equals(s.gateway.sn);
        return J.o("id", h.id, "apartmentName", h.name, "gatewaySn", h.gatewaySn, "zoneNum", h.zones.size(),
                "isDefault", def != null && def.apartmentId.equals(h.id), "netStatus", hasGw ? (s.gateway.online ? 1 : 0) : null,
                "province", h.province, "city", h.city, "area", h.area, "locationId", h.locationId,
                "type", m == null ? null : m.type, "countryCode", h.countryCode, "countryName", h.countryName);
    }

    private static void modifyApartment(State.Home h, Req r) {
        State.Member m = r.user == null ? null : h.member(r.user.phone);
        if (m == null || m.type != 0) throw new Fail(Codes.FORBIDDEN, "only the home's administrator can change this");
        String name = r.str("name");
        if (name != null) {
            if (name.isBlank()) throw Fail.param("name");
            h.name = name.trim();
        }
        if (r.str("province") != null) h.province = r.str("province");
        if (r.str("city") != null) h.city = r.str("city");
        if (r.str("area") != null) h.area = r.str("area");
        if (r.str("locationId") != null) h.locationId = r.str("locationId");
    }

    private static Object leaveHome(State s, Req r) {
        State.Home h = memberHome(s, r, r.var("id"));
        State.Member me = h.member(r.user.phone);
        h.members.remove(me);
        if (me.type == 0 && !h.members.isEmpty()) h.members.get(0).type = 0;
        return null;
    }

    private static State.Member memberById(State.Home h, String id) {
        for (State.Member m : h.members) if (m.id.equals(id)) return m;
        throw Fail.notFound("member " + id);
    }

    private static JsonObject familyJson(State s, State.Home h, State.Member m) {
        JsonArray perms = new JsonArray();
        for (JsonObject z : h.zones)
            perms.add(J.o("zoneId", J.s(z, "id"), "zoneName", J.s(z, "name"), "enable", m.type == 0 || m.zones.getOrDefault(J.s(z, "id"), true) ? 1 : 0));
        State.User u = s.userByPhone(m.phone);
        return J.o("id", m.id, "name", m.name, "mobilePhone", m.phone, "avatar", u != null ? u.avatar : m.avatar,
                "apartmentName", h.name, "type", m.type, "smarthomeZonePermissionList", perms);
    }

    private static void setZonePermissions(State.Home h, State.Member m, JsonArray perms) {
        if (perms == null) return;
        for (JsonObject p : State.list(perms)) {
            String z = J.s(p, "zoneId");
            if (h.zones.stream().noneMatch(x -> J.s(x, "id").equals(z))) throw Fail.notFound("room " + z);
            Integer en = J.i(p, "enable");
            m.zones.put(z, en == null || en == 1);
        }
    }

    private static Object addFamily(State s, Req r) {
        State.Home h = adminHome(s, r);
        String phone = r.need("mobilePhone");
        if (h.member(phone) != null) throw new Fail(Codes.DUPLICATE, "this phone is already a member");
        State.Member m = new State.Member();
        m.id = s.id("f");
        m.phone = phone;
        m.name = r.str("name") != null ? r.str("name") : phone;
        m.type = 1;
        setZonePermissions(h, m, r.array("zonePermissionCreateReqList"));
        h.members.add(m);
        State.User u = s.userByPhone(phone);
        s.message(u, "notify", 0, "Smart home shared", "You were added to " + h.name + ".", "HOME_MEMBER_ADDED", null);
        return null;
    }

    // ---- rooms ----------------------------------------------------------------------------------

    private static Object zones(State s, Req r) {
        State.Home h = currentHome(s, r);
        List<String> allowed = allowedZones(h, r);
        boolean count = "1".equals(r.str("getDeviceNum")) || "true".equalsIgnoreCase(r.str("getDeviceNum"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject z : h.zones) {
            if (allowed != null && !allowed.contains(J.s(z, "id"))) continue;
            JsonObject c = z.deepCopy();
            if (count) c.addProperty("deviceNum", h.devices.stream().filter(d -> J.s(z, "id").equals(J.s(d, "zoneId"))).count());
            out.add(c);
        }
        return Paged.of(out, r);
    }

    private static JsonObject zone(State.Home h, String id) {
        for (JsonObject z : h.zones) if (J.s(z, "id").equals(id)) return z;
        throw Fail.notFound("room " + id);
    }

    private static Object createZone(State s, Req r) {
        State.Home h = adminHome(s, r);
        String name = r.need("name").trim();
        if (h.zones.stream().anyMatch(z -> name.equals(J.s(z, "name")))) throw new Fail(Codes.DUPLICATE, "a room with this name exists");
        JsonObject z = J.o("id", s.id("z"), "name", name, "floor", r.str("floor"));
        h.zones.add(z);
        return z;
    }

    private static Object updateZone(State s, Req r) {
        State.Home h = adminHome(s, r);
        JsonObject z = zone(h, r.var("id"));
        String name = r.str("name");
        if (name != null) {
            if (name.isBlank()) throw Fail.param("name");
            if (h.zones.stream().anyMatch(x -> x != z && name.trim().equals(J.s(x, "name")))) throw new Fail(Codes.DUPLICATE, "a room with this name exists");
            z.addProperty("name", name.trim());
        }
        if (r.str("floor") != null) z.addProperty("floor", r.str("floor"));
        return z;
    }

    private static Object deleteZone(State s, Req r) {
        State.Home h = adminHome(s, r);
        JsonObject z = zone(h, r.var("id"));
        h.zones.remove(z);
        String id = J.s(z, "id");
        for (JsonObject d : h.devices) if (id.equals(J.s(d, "zoneId"))) d.remove("zoneId");
        for (JsonObject sc : h.scenes) if (id.equals(J.s(sc, "zoneId"))) sc.remove("zoneId");
        for (State.Member m : h.members) m.zones.remove(id);
        return null;
    }

    /** Puts the named items first, in that order, among the items of the zone (all items when zone is null). */
    static void reorder(List<JsonObject> items, List<String> ids, String zoneId) {
        if (ids.isEmpty()) throw Fail.param("idList");
        List<Integer> slots = new ArrayList<>();
        List<JsonObject> subset = new ArrayList<>();
        for (int i = 0; i < items.size(); i++)
            if (zoneId == null || zoneId.isEmpty() || zoneId.equals(J.s(items.get(i), "zoneId"))) {
                slots.add(i);
                subset.add(items.get(i));
            }
        List<JsonObject> sorted = new ArrayList<>();
        for (String id : ids) {
            JsonObject found = subset.stream().filter(x -> id.equals(J.s(x, "id"))).findFirst().orElseThrow(() -> Fail.notFound(id));
            if (!sorted.contains(found)) sorted.add(found);
        }
        for (JsonObject x : subset) if (!sorted.contains(x)) sorted.add(x);
        for (int i = 0; i < slots.size(); i++) items.set(slots.get(i), sorted.get(i));
    }

    // ---- devices --------------------------------------------------------------------------------

    private static JsonObject deviceJson(State.Home h, JsonObject d) {
        JsonObject c = d.deepCopy();
        String z = J.s(d, "zoneId");
        if (z != null) h.zones.stream().filter(x -> z.equals(J.s(x, "id"))).findFirst().ifPresent(x -> {
            c.addProperty("zoneName", J.s(x, "name"));
            c.addProperty("zoneEnable", 1);
        });
        return c;
    }

    private static JsonObject device(State.Home h, String idOrAddress) {
        for (JsonObject d : h.devices) if (idOrAddress.equals(J.s(d, "id")) || idOrAddress.equals(J.s(d, "address"))) return d;
        throw Fail.notFound("device " + idOrAddress);
    }

    private static JsonObject visibleDevice(State s, Req r, State.Home h, String id) {
        JsonObject d = device(h, id);
        if (!visible(allowedZones(h, r), d)) throw new Fail(Codes.HOME_NO_PERMISSION, "you may not use this room");
        return d;
    }

    private static Object devices(State s, Req r) {
        State.Home h = currentHome(s, r);
        List<String> allowed = allowedZones(h, r);
        String zoneId = r.str("zoneId"), sn = r.str("sn");
        Integer attention = r.integer("isAttention"), absent = r.integer("zoneIdAbsent");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : h.devices) {
            if (!visible(allowed, d)) continue;
            if (zoneId != null && !zoneId.isEmpty() && !zoneId.equals(J.s(d, "zoneId"))) continue;
            if (sn != null && !sn.isEmpty() && !sn.equals(J.s(d, "sn")) && !sn.equals(J.s(d, "address"))) continue;
            if (attention != null && !attention.equals(J.i(d, "isAttention") == null ? 0 : J.i(d, "isAttention"))) continue;
            if (absent != null && absent == 1 && J.s(d, "zoneId") != null) continue;
            out.add(deviceJson(h, d));
        }
        return Paged.of(out, r);
    }

    private static void checkZone(State.Home h, JsonObject d) {
        String z = J.s(d, "zoneId");
        if (z != null && !z.isEmpty()) zone(h, z);
        if (z != null && z.isEmpty()) d.remove("zoneId");
    }

    private static Object createDevice(State s, Req r) {
        State.Home h = adminHome(s, r);
        JsonObject d = r.bodyJson();
        d.remove("id");
        String productId = J.s(d, "productId");
        JsonObject product = productId == null ? null : s.products.stream().filter(p -> productId.equals(J.s(p, "productId"))).findFirst().orElse(null);
        if (J.s(d, "name") == null || J.s(d, "name").isBlank()) {
            if (product == null) throw Fail.param("name");
            d.addProperty("name", J.s(product, "name"));
        }
        if (J.s(d, "address") == null) d.addProperty("address", J.s(d, "sn") != null ? J.s(d, "sn") : "00" + s.hex(14).toUpperCase());
        String address = J.s(d, "address");
        if (h.devices.stream().anyMatch(x -> address.equals(J.s(x, "address")))) throw new Fail(Codes.DUPLICATE, "this device is already added");
        checkZone(h, d);
        String code = J.s(d, "validateCode") != null ? J.s(d, "validateCode") : J.s(d, "verifyCode");
        d.remove("validateCode");
        d.remove("verifyCode");
        JsonObject cam = s.cameras.get(address.toUpperCase());
        String protocol = J.s(d, "protocol");
        if (cam == null && ("92".equals(productId) || "1".equals(protocol) || "Ys".equalsIgnoreCase(protocol)))
            throw new Fail("WISP_SMARTHOME_YING_SHI_20002", "the camera cloud does not know this camera");
        if (cam != null) {
            for (State.Home other : s.homes.values())
                if (other != h && other.devices.stream().anyMatch(x -> address.equals(J.s(x, "address"))))
                    throw new Fail("WISP_SMARTHOME_YING_SHI_20013", "the camera is added by another home");
            if (J.i(cam, "encrypt") == 1 && (code == null || !code.equalsIgnoreCase(J.s(cam, "validateCode"))))
                throw new Fail("WISP_SMARTHOME_YING_SHI_20010", "enter the camera's verification code");
            if (productId == null) d.addProperty("productId", "92");
        }
        if ("21".equals(productId) || address.equals(s.gateway.sn)) {
            // adding the gateway binds it to this home
            if (!address.equals(s.gateway.sn)) throw Fail.notFound("gateway " + address);
            if (s.gateway.homeId != null && !s.gateway.homeId.equals(h.id)) throw new Fail(Codes.DUPLICATE, "the gateway belongs to another home");
            s.gateway.homeId = h.id;
            h.gatewaySn = s.gateway.sn;
            d.addProperty("sn", s.gateway.sn);
        }
        d.addProperty("id", s.id("d"));
        d.addProperty("createTime", State.now());
        h.devices.add(d);
        return J.o("device", deviceJson(h, d));
    }

    private static Object updateDevice(State s, Req r) {
        State.Home h = adminHome(s, r);
        JsonObject d = device(h, r.var("id"));
        JsonObject next = d.deepCopy();
        for (Map.Entry<String, JsonElement> e : r.bodyJson().entrySet())
            if (!e.getKey().equals("id") && !e.getKey().equals("address")) next.add(e.getKey(), e.getValue());
        checkZone(h, next);
        if (J.s(next, "name") != null && J.s(next, "name").isBlank()) throw Fail.param("name");
        for (String k : new ArrayList<>(d.keySet())) d.remove(k);
        for (Map.Entry<String, JsonElement> e : next.entrySet()) d.add(e.getKey(), e.getValue());
        return deviceJson(h, d);
    }

    private static Object deleteDevice(State s, Req r) {
        State.Home h = adminHome(s, r);
        JsonObject d = device(h, r.var("id"));
        h.devices.remove(d);
        h.props.remove(J.s(d, "address"));
        if (J.s(d, "address").equals(h.gatewaySn)) {
            h.gatewaySn = null;
            if (h.id.equals(s.gateway.homeId)) s.gateway.homeId = null;
        }
        return null;
    }

    /** One property write: a control, a scene action or a linkage action. */
    static void setProperty(State s, State.Home h, String address, String identifier, String value, String source, String by, int depth) {
        Map<String, String> props = h.props.computeIfAbsent(address, k -> new HashMap<>());
        props.put(identifier, value);
        JsonObject rec = J.o("address", address, "identifier", identifier, "value", value, "source", source, "by", by, "time", State.now());
        h.controls.add(rec);
        if (s.gateway.sn.equals(h.gatewaySn)) {
            s.gateway.records.add(rec);
            Nsdp.notifyProperty(s, address, identifier, value);
        }
        if (depth < 2) fireReactors(s, h, address, identifier, value, depth + 1);
    }

    private static List<JsonObject> controlsOf(Req r, String defaultAddress) {
        List<JsonObject> out = new ArrayList<>();
        String text = r.text().trim();
        if (text.startsWith("[")) {
            out.addAll(State.list(JsonParser.parseString(text).getAsJsonArray()));
        } else {
            for (String key : new String[]{"controls", "properties", "deviceControls"})
                if (r.array(key) != null) out.addAll(State.list(r.array(key)));
            if (out.isEmpty() && r.str("identifier") != null) out.add(J.o("address", r.str("address"), "identifier", r.str("identifier"), "value", r.str("value")));
        }
        for (JsonObject c : out) if (J.s(c, "address") == null) c.addProperty("address", defaultAddress);
        return out;
    }

    private static Object controlDevice(State s, Req r) {
        State.Home h = currentHome(s, r);
        JsonObject d = visibleDevice(s, r, h, r.var("id"));
        List<JsonObject> controls = controlsOf(r, J.s(d, "address"));
        if (controls.isEmpty()) throw Fail.param("identifier");
        for (JsonObject c : controls) {
            if (J.s(c, "identifier") == null) throw Fail.param("identifier");
            if (!J.s(c, "address").equals(J.s(d, "address"))) throw new Fail(Codes.BAD_PARAM, "control another device by its own id", 400, "address");
        }
        String by = r.user != null ? r.user.id : "gateway";
        for (JsonObject c : controls) setProperty(s, h, J.s(c, "address"), J.s(c, "identifier"), J.s(c, "value"), "control", by, 0);
        return null;
    }

    private static Object realtime(State s, Req r) {
        State.Home h = currentHome(s, r);
        if (h.gatewaySn == null || !h.gatewaySn.equals(s.gateway.sn) || !s.gateway.online)
            throw new Fail(Codes.GATEWAY_OFFLINE, "the home's gateway is offline");
        JsonArray asked = r.array("properties");
        JsonArray out = new JsonArray();
        for (JsonObject p : State.list(asked)) {
            String address = J.s(p, "address"), identifier = J.s(p, "identifier");
            if (address == null) continue;
            if (address.equals(s.gateway.sn)) {
                if (identifier == null || identifier.equals("NetworkState"))
                    out.add(J.o("address", address, "identifier", "NetworkState", "value", s.gateway.wifi != null || s.gateway.online ? "1" : "0"));
                continue;
            }
            Map<String, String> props = h.props.getOrDefault(address, Map.of());
            if (identifier != null) {
                out.add(J.o("address", address, "identifier", identifier, "value", props.get(identifier)));
            } else {
                for (Map.Entry<String, String> e : props.entrySet())
                    out.add(J.o("address", address, "identifier", e.getKey(), "value", e.getValue()));
            }
        }
        return J.o("deviceProperty", out);
    }

    // ---- scenes ---------------------------------------------------------------------------------

    private static JsonObject scene(State.Home h, String id) {
        for (JsonObject x : h.scenes) if (id.equals(J.s(x, "id"))) return x;
        throw Fail.notFound("scene " + id);
    }

    private static JsonObject sceneJson(State.Home h, JsonObject sc) { return deviceJson(h, sc); }

    private static Object scenes(State s, Req r) {
        State.Home h = currentHome(s, r);
        List<String> allowed = allowedZones(h, r);
        String zoneId = r.str("zoneId");
        Integer attention = r.integer("isAttention"), absent = r.integer("zoneIdAbsent");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : h.scenes) {
            if (!visible(allowed, sc)) continue;
            if (zoneId != null && !zoneId.isEmpty() && !zoneId.equals(J.s(sc, "zoneId"))) continue;
            if (attention != null && !attention.equals(J.i(sc, "isAttention") == null ? 0 : J.i(sc, "isAttention"))) continue;
            if (absent != null && absent == 1 && J.s(sc, "zoneId") != null) continue;
            out.add(sceneJson(h, sc));
        }
        return Paged.of(out, r);
    }

    private static Object createScene(State s, Req r) {
        State.Home h = adminHome(s, r);
        JsonObject sc = r.bodyJson();
        String name = J.s(sc, "name");
        if (name == null || name.isBlank()) throw Fail.param("name");
        checkZone(h, sc);
        String id = s.id("s");
        sc.addProperty("id", id);
        if (!sc.has("metadata")) sc.add("metadata", J.o("address", h.gatewaySn, "sceneId", id));
        h.scenes.add(sc);
        return sceneJson(h, sc);
    }

    private static Object updateScene(State s, Req r) {
        State.Home h = adminHome(s, r);
        JsonObject sc = scene(h, r.var("id"));
        JsonObject next = sc.deepCopy();
        for (Map.Entry<String, JsonElement> e : r.bodyJson().entrySet()) if (!e.getKey().equals("id")) next.add(e.getKey(), e.getValue());
        if (J.s(next, "name") == null || J.s(next, "name").isBlank()) throw Fail.param("name");
        checkZone(h, next);
        for (String k : new ArrayList<>(sc.keySet())) sc.remove(k);
        for (Map.Entry<String, JsonElement> e : next.entrySet()) sc.add(e.getKey(), e.getValue());
        return sceneJson(h, sc);
    }

    /** Runs actions that write device properties; targets are matched by device id or address. */
    private static int runActions(State s, State.Home h, JsonArray actions, String source, String by, int depth) {
        int n = 0;
        for (JsonObject a : State.list(actions)) {
            String target = J.s(a, "target"), identifier = J.s(a, "identifier");
            if (target == null) continue;
            JsonObject dev = null;
            for (JsonObject d : h.devices) if (target.equals(J.s(d, "id")) || target.equals(J.s(d, "address"))) dev = d;
            if (dev != null && identifier != null) {
                setProperty(s, h, J.s(dev, "address"), identifier, J.s(a, "value"), source, by, depth);
                n++;
            } else if (depth < 2) {
                for (JsonObject sc : h.scenes)
                    if (target.equals(J.s(sc, "id"))) n += runActions(s, h, J.arr(sc, "actions"), "scene", by, depth + 1);
            }
        }
        return n;
    }

    private static Object runScene(State s, Req r) {
        State.Home h = currentHome(s, r);
        JsonObject sc = scene(h, r.var("id"));
        if (!visible(allowedZones(h, r), sc)) throw new Fail(Codes.HOME_NO_PERMISSION, "you may not use this room");
        String by = r.user != null ? r.user.id : "gateway";
        int n = runActions(s, h, J.arr(sc, "actions"), "scene", by, 0);
        h.controls.add(J.o("scene", J.s(sc, "id"), "actions", n, "by", by, "time", State.now()));
        return null;
    }

    // ---- linkages -------------------------------------------------------------------------------

    private static JsonObject reactor(State.Home h, String id) {
        for (JsonObject x : h.reactors) if (id.equals(J.s(x, "id")) || id.equals(J.s(x, "reactorId"))) return x;
        throw Fail.notFound("linkage " + id);
    }

    private static Object createReactor(State s, Req r) {
        State.Home h = adminHome(s, r);
        JsonObject x = r.bodyJson();
        String name = J.s(x, "name");
        if (name == null || name.isBlank()) throw Fail.param("name");
        String id = s.id("r");
        x.addProperty("id", id);
        x.addProperty("reactorId", "rx" + id.substring(1));
        if (J.i(x, "status") == null) x.addProperty("status", 1);
        if (J.i(x, "type") == null) x.addProperty("type", 1);
        h.reactors.add(x);
        return x;
    }

    private static Object updateReactor(State s, Req r) {
        State.Home h = adminHome(s, r);
        JsonObject x = reactor(h, r.var("id"));
        for (Map.Entry<String, JsonElement> e : r.bodyJson().entrySet())
            if (!e.getKey().equals("id") && !e.getKey().equals("reactorId")) x.add(e.getKey(), e.getValue());
        if (J.s(x, "name") == null || J.s(x, "name").isBlank()) throw Fail.param("name");
        return x;
    }

    private static boolean compare(String actual, String op, String expected) {
        if (actual == null || expected == null) return false;
        String o = op == null ? "==" : op.trim().toLowerCase();
        try {
            double a = Double.parseDouble(actual), b = Double.parseDouble(expected);
            return switch (o) {
                case ">", "gt" -> a > b;
                case ">=", "ge", "gte" -> a >= b;
                case "<", "lt" -> a < b;
                case "<=", "le", "lte" -> a <= b;
                case "!=", "ne", "neq" -> a != b;
                default -> a == b;
            };
        } catch (NumberFormatException e) {
            return switch (o) {
                case "!=", "ne", "neq" -> !actual.equals(expected);
                default -> actual.equals(expected);
            };
        }
    }

    /** GHConditionType: 0 property, 1 time (never true on a property change), 2 and, 3 or. */
    private static boolean holds(State.Home h, JsonObject c, String address, String identifier) {
        if (c == null) return false;
        Integer type = J.i(c, "type");
        if (type == null) type = J.obj(c, "propertyCondition") != null ? 0 : 2;
        switch (type) {
            case 0 -> {
                JsonObject p = J.obj(c, "propertyCondition");
                if (p == null) return false;
                String target = J.s(p, "target");
                String addr = target;
                for (JsonObject d : h.devices) if (target != null && target.equals(J.s(d, "id"))) addr = J.s(d, "address");
                if (addr == null) return false;
                String value = h.props.getOrDefault(addr, Map.of()).get(J.s(p, "identifier"));
                return compare(value, J.s(p, "operator"), J.s(p, "value"));
            }
            case 2, 3 -> {
                List<JsonObject> kids = State.list(J.arr(c, "children"));
                if (kids.isEmpty()) return false;
                boolean and = type == 2;
                for (JsonObject k : kids) {
                    boolean v = holds(h, k, address, identifier);
                    if (and && !v) return false;
                    if (!and && v) return true;
                }
                return and;
            }
            default -> {
                return false;
            }
        }
    }

    private static boolean mentions(State.Home h, JsonObject c, String address, String identifier) {
        if (c == null) return false;
        JsonObject p = J.obj(c, "propertyCondition");
        if (p != null && identifier.equals(J.s(p, "identifier"))) {
            String target = J.s(p, "target");
            if (address.equals(target)) return true;
            for (JsonObject d : h.devices) if (address.equals(J.s(d, "address")) && J.s(d, "id").equals(target)) return true;
        }
        for (JsonObject k : State.list(J.arr(c, "children"))) if (mentions(h, k, address, identifier)) return true;
        return false;
    }

    private static void fireReactors(State s, State.Home h, String address, String identifier, String value, int depth) {
        for (JsonObject x : new ArrayList<>(h.reactors)) {
            if (!Integer.valueOf(1).equals(J.i(x, "status"))) continue;
            JsonObject cond = J.obj(x, "condition");
            if (!mentions(h, cond, address, identifier) || !holds(h, cond, address, identifier)) continue;
            h.controls.add(J.o("reactor", J.s(x, "id"), "cause", address + "." + identifier + "=" + value, "time", State.now()));
            runActions(s, h, J.arr(x, "actions"), "linkage", "reactor:" + J.s(x, "id"), depth);
        }
    }

    // ---- gateways and catalogue -----------------------------------------------------------------

    private static JsonObject gatewayJson(State s, State.Home h) {
        State.Gateway g = s.gateway;
        return J.o("id", h.id, "sn", g.sn, "name", g.name, "zoneId", h.id, "apartmentName", h.name,
                "createTime", String.valueOf(g.activeTime), "updateTime", String.valueOf(State.now()),
                "onlineStatus", g.online ? 1 : 0, "configureNetworkEnable", g.permitJoinUntil > State.now() ? 1 : 0);
    }

    private static Object physicalDevices(State s, Req r) {
        State.Home h = currentHome(s, r);
        List<String> addresses = J.strings(r.array("address"));
        String parent = r.str("parent");
        JsonArray out = new JsonArray();
        if (s.gateway.sn.equals(h.gatewaySn)) {
            List<JsonObject> all = new ArrayList<>();
            all.add(J.o("address", s.gateway.sn, "productId", s.gateway.productId, "name", s.gateway.name, "type", 0));
            for (JsonObject z : s.gateway.zigbee)
                all.add(J.o("address", J.s(z, "address"), "productId", J.s(z, "productId"), "name", J.s(z, "name"), "type", 1, "parent", s.gateway.sn));
            for (JsonObject p : all) {
                String addr = J.s(p, "address");
                if (!addresses.isEmpty() && !addresses.contains(addr)) continue;
                if (parent != null && !parent.isEmpty() && !parent.equals(J.s(p, "parent"))) continue;
                p.addProperty("sn", s.gateway.sn);
                p.addProperty("protocol", 0);
                p.addProperty("connectionType", addr.equals(s.gateway.sn) ? 0 : 1);
                for (JsonObject d : h.devices)
                    if (addr.equals(J.s(d, "address"))) {
                        p.addProperty("deviceId", J.s(d, "id"));
                        J.put(p, "zoneId", J.s(d, "zoneId"));
                    }
                out.add(p);
            }
        }
        return J.o("physicalDevices", out);
    }

    private static Object networkConfig(State s, Req r) {
        String sn = r.need("sn");
        if (!sn.equals(s.gateway.sn)) throw Fail.notFound("gateway " + sn);
        State.Home h = currentHome(s, r);
        if (s.gateway.homeId != null && !s.gateway.homeId.equals(h.id)) throw new Fail(Codes.FORBIDDEN, "the gateway belongs to another home");
        s.gateway.wifi = J.o("ssid", r.need("ssid"), "password", r.str("password"), "ip", r.str("ip"), "time", State.now(), "by", r.user.id);
        s.gateway.online = true;
        return null;
    }

    private static Object configuration(State s, Req r) {
        State.Home h = currentHome(s, r);
        State.Member m = h.member(r.user.phone);
        boolean admin = m != null && m.type == 0;
        boolean gw = h.gatewaySn != null && h.gatewaySn.equals(s.gateway.sn);
        JsonObject custom = s.customApartments.stream().filter(c -> h.id.equals(J.s(c, "homeId"))).findFirst().orElse(null);
        JsonObject config = J.o("reactorListEnable", true, "editReactorEnable", admin, "reactorDetailsEnable", true,
                "sceneListEnable", true, "editSceneEnable", admin, "sceneDetailsEnable", true, "sceneExecuteEnable", true,
                "editZoneEnable", admin, "userPermissionsManagerEnable", admin, "deviceControlEnable", true,
                "editDeviceEnable", admin, "customApartmentBind", admin, "supportGateway", gw, "configureNetworkEnable", admin && gw);
        return J.o("protocol", 0, "smartGateway", gw ? J.o("id", h.id, "sn", h.gatewaySn, "name", s.gateway.name) : null,
                "customApartment", custom == null ? null : J.o("customApartmentId", J.s(custom, "customApartmentId")),
                "config", config);
    }

    private static JsonObject customView(JsonObject c) {
        return J.o("id", J.s(c, "id"), "customApartmentId", J.s(c, "customApartmentId"), "name", J.s(c, "name"),
                "phone", J.s(c, "phone"), "bindTime", J.s(c, "bindTime"));
    }

    private static Object bindCustom(State s, Req r) {
        State.Home h = adminHome(s, r);
        String content = r.need("content").trim();
        if (s.customApartments.stream().anyMatch(c -> content.equals(J.s(c, "customApartmentId"))))
            throw new Fail(Codes.DUPLICATE, "this third-party home is already bound");
        JsonObject c = J.o("id", s.id("ca"), "homeId", h.id, "customApartmentId", content, "name", "Third-party home " + content,
                "phone", r.user.phone, "bindTime", String.valueOf(State.now()), "protocol", r.integer("protocol"));
        s.customApartments.add(c);
        return J.o("customApartmentId", content);
    }

    private static Object rcsToken(State s, Req r) {
        Integer update = r.integer("isUpdate");
        String key = "user:" + r.user.id;
        long now = State.now();
        String token = null;
        for (Map.Entry<String, Long> e : s.rcsTokens.entrySet())
            if (e.getKey().startsWith(key + "|") && e.getValue() > now) token = e.getKey().substring(key.length() + 1);
        if (token == null || (update != null && update == 1)) {
            s.rcsTokens.keySet().removeIf(k -> k.startsWith(key + "|"));
            token = "rcs." + s.hex(32);
            s.rcsTokens.put(key + "|" + token, now + State.DAY);
        }
        return J.o("accessToken", token, "expired", s.rcsTokens.get(key + "|" + token));
    }

    static boolean validRcsToken(State s, String token) {
        if (token == null) return false;
        for (Map.Entry<String, Long> e : s.rcsTokens.entrySet())
            if (e.getKey().endsWith("|" + token) && e.getValue() > State.now()) return true;
        return false;
    }

    // ---- messages -------------------------------------------------------------------------------

    private static Object messages(State s, Req r) {
        Integer type = r.integer("type"), msgType = r.integer("msgType");
        List<String> exclude = J.strings(r.array("excludeMessageCodeList"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.messages.getOrDefault(r.user.id, List.of())) {
            if (type != null && !type.equals(J.i(m, "type"))) continue;
            if (msgType != null && !msgType.equals(J.i(J.obj(m, "payload"), "msgType"))) continue;
            if (exclude.contains(J.s(m, "messageCode"))) continue;
            out.add(m);
        }
        out.sort(Comparator.comparing((JsonObject m) -> J.l(m, "createtime")).reversed());
        if ("asc".equalsIgnoreCase(r.str("order"))) out.sort(Comparator.comparing((JsonObject m) -> J.l(m, "createtime")));
        return Paged.of(out, r);
    }

    private static Object unread(State s, Req r) {
        String cats = r.str("messageCatagories");
        List<String> wanted = new ArrayList<>();
        if (cats != null) for (String c : cats.replace("[", "").replace("]", "").replace("\"", "").split(",")) if (!c.isBlank()) wanted.add(c.trim());
        Map<String, JsonObject> byCat = new java.util.LinkedHashMap<>();
        for (String c : wanted) byCat.put(c, J.o("messageCatagory", c, "unReadCount", 0));
        long total = 0;
        for (JsonObject m : s.messages.getOrDefault(r.user.id, List.of())) {
            String c = J.s(m, "messageCatagory");
            if (!wanted.isEmpty() && !wanted.contains(c)) continue;
            JsonObject e = byCat.computeIfAbsent(c, k -> J.o("messageCatagory", k, "unReadCount", 0));
            if (!Boolean.TRUE.equals(J.b(m, "isRead"))) {
                e.addProperty("unReadCount", J.i(e, "unReadCount") + 1);
                total++;
            }
            if (J.l(e, "newestMessageTime") == null || J.l(m, "createtime") > J.l(e, "newestMessageTime")) {
                e.addProperty("newestMessage", J.s(m, "title"));
                e.addProperty("newestMessageTime", J.l(m, "createtime"));
                e.addProperty("newestMessageId", J.s(m, "id"));
            }
        }
        return J.o("totalCount", total, "elements", J.array(new ArrayList<>(byCat.values())));
    }
}
