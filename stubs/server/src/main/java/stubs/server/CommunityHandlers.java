// Stands in for: the SaaS backend's community services: the estate (communities, groups, buildings,
// apartments, parking spaces), a user's assets and their verification, residents and their faces, visitors, door
// credentials and unlock requests (recorded), public devices, IPC video streams, SIP accounts and
// the community content (functions, components, banners, activities, ads, bulletins, goods,
// estates, whitelists).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubs.server.Router.Codes;
import static stubs.server.Router.Fail;
import static stubs.server.Router.J;
import static stubs.server.Router.Paged;
import static stubs.server.Router.Req;

final class CommunityHandlers {

    private CommunityHandlers() {}

    static void register(Router rt, State s) {
        // estate and assets
        rt.open("GET", "/users/communities", r -> communities(s, r));
        rt.open("GET", "/users/communities/detail", r -> community(s, r.str("id") != null && !r.str("id").isEmpty() ? r.str("id") : currentCommunity(s, r)));
        rt.open("GET", "/users/groups", r -> filter(s.groups.values(), "communityId", communityParam(s, r)));
        rt.open("GET", "/users/buildings", r -> {
            List<JsonObject> l = filter(s.buildings.values(), "communityId", communityParam(s, r));
            return r.str("groupId") == null ? l : filter(l, "groupId", r.str("groupId"));
        });
        rt.open("GET", "/users/apartments", r -> filter(s.apartments.values(), "buildingId", r.need("buildingId")).stream()
                .map(a -> J.o("id", J.s(a, "id"), "code", J.s(a, "code"), "buildingId", J.s(a, "buildingId"),
                        "groupId", J.s(a, "groupId"), "communityId", J.s(a, "communityId"), "name", J.s(a, "name"))).toList());
        rt.saas("GET", "/users/userAssets", r -> userAssets(s, r));
        rt.saas("GET", "/users/userAssets/{id}", r -> s.assetJson(ownAsset(s, r, r.var("id"))));
        rt.saas("PUT", "/users/userAssets/{id}", r -> {
            r.user.defaultAssetId = ownAsset(s, r, r.var("id")).id;
            return null;
        });
        rt.saas("POST", "/users/assets/identify", r -> identifyAsset(s, r));
        rt.saas("POST", "/users/assets/identity/qrcode/device", r -> apartmentByQr(s, r));
        rt.saas("GET", "/users/identify/records", r -> Paged.of(s.identifyRecords.stream()
                .filter(x -> r.user.id.equals(J.s(x, "userId"))).map(J::copy).toList(), r));
        // residents (the family of the current apartment) and their faces
        rt.saas("GET", "/users/members", r -> {
            Integer type = r.integer("type");
            return Paged.of(residents(s, r).stream().filter(m -> type == null || type.equals(J.i(m, "type"))).toList(), r);
        });
        rt.saas("POST", "/users/members", r -> addResident(s, r));
        rt.saas("GET", "/users/members/{id}", r -> resident(s, r));
        rt.saas("PUT", "/users/members/{id}", r -> updateResident(s, r));
        rt.saas("DELETE", "/users/members/{id}", r -> deleteResident(s, r));
        rt.saas("PUT", "/users/members/{id}/face", r -> residentFace(s, r, "PUT"));
        rt.saas("GET", "/users/members/{id}/face", r -> residentFace(s, r, "GET"));
        rt.saas("DELETE", "/users/members/{id}/face", r -> residentFace(s, r, "DELETE"));
        rt.saas("PUT", "/users/face", r -> setFace(s, r));
        rt.saas("GET", "/users/faceDetail", r -> faceDetail(s, r));
        rt.saas("DELETE", "/users/face", r -> {
            r.user.faceUrl = null;
            r.user.faceKey = null;
            r.user.faceTime = null;
            AccountHandlers.touch(r.user);
            return null;
        });
        // visitors
        rt.saas("GET", "/users/inviteRecord", r -> Paged.of(s.visitors.stream()
                .filter(v -> r.user.id.equals(J.s(v, "createUser"))).toList(), r));
        rt.saas("POST", "/users/inviteRecord", r -> addVisitor(s, r));
        rt.saas("PUT", "/users/inviteRecord/{id}", r -> updateVisitor(s, r));
        // door credentials and unlocking
        rt.saas("GET", "/users/publics/access/passwords", r -> credential(s, r, "password", 4, State.DAY, false));
        rt.saas("GET", "/users/publics/access/owner/wave", r -> credential(s, r, "wave", 3, State.DAY, false));
        rt.saas("GET", "/users/publics/access/owner/qrcode", r -> credential(s, r, "qrcode", 2, 5 * State.MINUTE, false));
        rt.saas("PUT", "/users/publics/access/owner/qrcode", r -> credential(s, r, "qrcode", 2, 5 * State.MINUTE, true));
        rt.saas("GET", "/users/publics/access/bluetooth", r -> credential(s, r, "bluetooth", 10, 30 * State.DAY, false));
        rt.saas("PUT", "/users/publics/access/visitor/qrcode", r -> visitorQr(s, r));
        rt.saas("PUT", "/users/publics/access/qrcode/shareSpaceOrder/{id}", r -> orderQr(s, r));
        rt.saas("GET", "/users/publics/access/face/assets", r -> faceAssets(s, r));
        rt.saas("PUT", "/users/publics/access/face/enable", r -> faceEnable(s, r));
        rt.saas("POST", "/users/publics/access/unlock", r -> unlock(s, r, "deviceId", r.need("deviceId")));
        rt.saas("POST", "/users/publics/devices/access/unlock", r -> unlock(s, r, "deviceCode", r.need("deviceCode")));
        // public devices, video and SIP
        rt.saas("GET", "/users/publics/devices/access", r -> Paged.of(ofCommunity(s, r, s.accessDevices), r));
        rt.saas("GET", "/users/publics/devices", r -> {
            Integer type = r.integer("type");
            return Paged.of(ofCommunity(s, r, s.pubDevices).stream().filter(d -> type == null || type.equals(J.i(d, "type"))).toList(), r);
        });
        rt.saas("GET", "/users/publics/devices/ipc", r -> Paged.of(ofCommunity(s, r, s.ipcs), r));
        rt.saas("GET", "/users/publics/devices/ipc/{id}", r -> ipc(s, r.var("id")));
        rt.saas("GET", "/users/publics/devices/ipc/{id}/stream", r -> openStream(s, r));
        rt.saas("POST", "/users/publics/devices/video/{deviceId}/stream/{streamCode}/renew", r -> renewStream(s, r));
        rt.saas("POST", "/users/publics/devices/video/{deviceId}/stream/{streamCode}/stop", r -> {
            stream(s, r);
            s.streams.remove(r.var("streamCode"));
            return null;
        });
        rt.add("GET", "/live/{deviceId}/{file}", Router.Flavor.RAW, Router.Auth.NONE, r -> liveStream(s, r));
        rt.saas("GET", "/users/publics/sip", r -> sip(s, r.user));
        rt.saas("GET", "/users/publics/temperature/abnormal", r -> Paged.of(ofCommunity(s, r, s.temperatureAbnormal), r));
        // content
        rt.open("GET", "/users/functions", r -> functionList(s, r));
        rt.open("GET", "/users/functions/attentions", r -> attentions(s, r));
        rt.saas("PUT", "/users/functions", r -> setAttentions(s, r));
        rt.open("GET", "/users/communities/configs", r -> {
            String c = currentCommunity(s, r), code = r.str("configCode");
            return Paged.of(s.communityConfigs.stream().filter(x -> c.equals(J.s(x, "communityId")))
                    .filter(x -> code == null || code.equals(J.s(x, "configCode"))).toList(), r);
        });
        rt.open("GET", "/users/app/componentConfigs", r -> J.o("list", J.array(byPage(s.components, page(r)))));
        rt.open("GET", "/users/app/banner/datas", r -> J.o("list", J.array(byPage(s.banners, page(r)))));
        rt.open("GET", "/users/activities", r -> activities(s, r));
        rt.saas("POST", "/users/activities/{id}/sign", r -> signActivity(s, r));
        rt.open("GET", "/users/ads", r -> {
            Integer type = r.integer("type");
            return Paged.of(s.ads.stream().filter(a -> type == null || type.equals(J.i(a, "type"))).toList(), r);
        });
        rt.open("GET", "/users/ads/{id}", r -> byId(s.ads, r.var("id"), "advertisement"));
        rt.open("GET", "/users/bulletins", r -> Paged.of(ofCommunity(s, r, s.bulletins).stream()
                .sorted(Comparator.comparing((JsonObject b) -> -J.i(b, "isTop")).thenComparing(b -> -J.l(b, "createTime"))).toList(), r));
        rt.open("GET", "/users/bulletin/{id}", r -> byId(s.bulletins, r.var("id"), "bulletin"));
        rt.open("GET", "/users/forums/topics/convention", r -> s.convention);
        rt.open("GET", "/users/recommendedGoods", r -> Paged.of(s.goods, r));
        rt.open("GET", "/users/recommendedProperties", r -> {
            String city = r.str("cityName");
            return Paged.of(s.estates.stream().filter(e -> city == null || city.isEmpty() || city.equals(J.s(e, "city"))).toList(), r);
        });
        rt.open("GET", "/users/recommendedProperties/cities", r -> J.o("list", J.array(s.estates.stream()
                .map(e -> J.s(e, "city")).distinct().map(c -> J.o("name", c)).toList())));
        rt.open("GET", "/users/app/redirectUrlAuth/whitelists", r -> J.array(s.whitelists));
        rt.saas("POST", "/users/authCode", r -> authCode(s, r));
        rt.saas("GET", "/users/account/openCode", r -> {
            long exp = State.now() + 5 * State.MINUTE;
            String code = s.hex(24);
            s.authCodes.put(code, J.o("userId", r.user.id, "expiredTime", exp, "kind", "open"));
            return J.o("openCode", code, "expiredTime", exp);
        });
    }

    // ---- estate ---------------------------------------------------------------------------------

    static List<JsonObject> filter(Iterable<JsonObject> items, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) if (value == null || value.equals(J.s(o, field))) out.add(o);
        return out;
    }

    private static String communityParam(State s, Req r) {
        String c = r.str("communityId");
        return c != null && !c.isEmpty() ? c : currentCommunity(s, r);
    }

    /** The community of the request: Community-Id header, else the current asset's, else the first one. */
    static String currentCommunity(State s, Req r) {
        String h = r.header("Community-Id");
        if (h != null && s.communities.containsKey(h)) return h;
        State.UserAsset a = currentAsset(s, r);
        if (a != null) return J.s(s.apartments.get(a.apartmentId), "communityId");
        return s.communities.keySet().iterator().next();
    }

    /** The asset the request acts for: UserApartmentId header (an asset or apartment id), else the default. */
    static State.UserAsset currentAsset(State s, Req r) {
        if (r.user == null) return null;
        List<State.UserAsset> mine = s.assetsOf(r.user);
        String h = r.header("UserApartmentId");
        if (h != null)
            for (State.UserAsset a : mine) if (a.id.equals(h) || a.apartmentId.equals(h)) return a;
        for (State.UserAsset a : mine) if (a.id.equals(r.user.defaultAssetId)) return a;
        return mine.isEmpty() ? null : mine.get(0);
    }

    static State.UserAsset needAsset(State s, Req r) {
        State.UserAsset a = currentAsset(s, r);
        if (a == null) throw new Fail(Codes.FORBIDDEN, "verify a property first");
        return a;
    }

    private static State.UserAsset ownAsset(State s, Req r, String id) {
        State.UserAsset a = s.assets.get(id);
        if (a == null || !a.userId.equals(r.user.id)) throw Fail.notFound("user asset " + id);
        return a;
    }

    private static Object communities(State s, Req r) {
        Boolean invented = r.bool("isInvented");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.communities.values()) {
            if (invented != null && !invented.equals(J.b(c, "isInvented"))) continue;
            out.add(community(s, J.s(c, "id")));
        }
        return Paged.of(out, r);
    }

    private static JsonObject community(State s, String id) {
        JsonObject c = s.communities.get(id);
        if (c == null) throw Fail.notFound("community " + id);
        JsonObject o = c.deepCopy();
        o.remove("locationId");
        o.remove("isInvented");
        return o;
    }

    private static Object userAssets(State s, Req r) {
        Integer type = r.integer("assetsType");
        List<JsonObject> out = new ArrayList<>();
        for (State.UserAsset a : s.assetsOf(r.user)) if (type == null || type == 0) out.add(s.assetJson(a));
        for (State.UserAsset a : s.parkingAssets.values())
            if (a.userId.equals(r.user.id) && (type == null || type == 1)) out.add(s.parkingJson(a));
        return Paged.of(out, r);
    }

    private static JsonObject findApartment(State s, String idOrCode) {
        if (idOrCode == null) return null;
        JsonObject a = s.apartments.get(idOrCode);
        if (a != null) return a;
        for (JsonObject x : s.apartments.values()) if (idOrCode.equalsIgnoreCase(J.s(x, "code"))) return x;
        return null;
    }

    private static JsonObject findParking(State s, String idOrCode) {
        JsonObject p = s.parkingSpaces.get(idOrCode);
        if (p != null) return p;
        for (JsonObject x : s.parkingSpaces.values()) if (idOrCode.equalsIgnoreCase(J.s(x, "code"))) return x;
        return null;
    }

    /** A verified parking space: held by the user, no home or residents go with it. */
    private static void grantParking(State s, State.User u, String spaceId, int userType) {
        State.UserAsset a = new State.UserAsset();
        a.id = s.id("ua");
        a.userId = u.id;
        a.apartmentId = spaceId;
        a.userType = userType;
        a.created = State.now();
        s.parkingAssets.put(a.id, a);
        JsonObject space = s.parkingSpaces.get(spaceId);
        s.message(u, "notify", 0, "Parking space verified", "You can now use " + s.parkingName(space) + ".", "ASSET_VERIFIED", J.s(space, "communityId"));
    }

    /** Records a verification and, as the stand-in approves at once, grants the asset. */
    static State.UserAsset grantAsset(State s, State.User u, String apartmentId, int userType, String name, String phone) {
        for (State.UserAsset a : s.assetsOf(u))
            if (a.apartmentId.equals(apartmentId)) return a;
        State.UserAsset a = new State.UserAsset();
        a.id = s.id("ua");
        a.userId = u.id;
        a.apartmentId = apartmentId;
        a.userType = userType;
        a.created = State.now();
        a.effectiveTenancy = userType == 2 ? "1 year" : null;
        s.assets.put(a.id, a);
        if (u.defaultAssetId == null || !s.assets.containsKey(u.defaultAssetId)) u.defaultAssetId = a.id;
        List<JsonObject> rs = s.residents.computeIfAbsent(apartmentId, k -> new ArrayList<>());
        boolean listed = rs.stream().anyMatch(m -> u.id.equals(J.s(m, "accountId")) || (u.phone != null && u.phone.equals(J.s(m, "mobilePhone"))));
        if (!listed)
            rs.add(J.o("id", s.id("rm"), "accountId", u.id, "mobilePhone", u.phone, "mobileArea", u.area, "type", userType,
                    "name", name != null ? name : u.nickName, "authenticationStatus", 1, "enable", 1));
        s.joinHome(u, apartmentId, userType == 0);
        JsonObject apt = s.apartments.get(apartmentId);
        s.message(u, "notify", 0, "Property verified", "You can now use " + s.fullName(apt) + ".", "ASSET_VERIFIED", J.s(apt, "communityId"));
        return a;
    }

    private static Object identifyAsset(State s, Req r) {
        State.User u = r.user;
        Integer assetsType = r.integer("assetsType");
        boolean parking = assetsType != null && assetsType == 1;
        if (assetsType != null && assetsType != 0 && !parking) throw new Fail(Codes.BAD_PARAM, "unknown assetsType", 400, "assetsType");
        JsonObject apt = parking ? findParking(s, r.need("assetsId")) : findApartment(s, r.need("assetsId"));
        if (apt == null) throw Fail.notFound((parking ? "parking space " : "apartment ") + r.str("assetsId"));
        // the certification screen sends no userType: it certifies the owner (CHUserType.Owner = 0)
        Integer userType = r.integer("userType") == null ? Integer.valueOf(0) : r.integer("userType");
        if (userType < 0 || userType > 3) throw Fail.param("userType");
        String phone = r.str("mobilePhone");
        if (phone != null && !phone.isEmpty() && !phone.equals(u.phone))
            AccountHandlers.checkCode(s, phone, r.str("smsCode"), AccountHandlers.ANY, true);
        String aptId = J.s(apt, "id");
        for (State.UserAsset a : parking ? s.parkingAssets.values() : s.assetsOf(u))
            if (a.userId.equals(u.id) && a.apartmentId.equals(aptId)) throw new Fail(Codes.DUPLICATE, "you already hold this property");
        long t = State.now();
        String recordId = s.id("ir");
        s.identifyRecords.add(0, J.o("id", recordId, "userId", u.id, "assetsFullName", parking ? s.parkingName(apt) : s.fullName(apt), "assetsType", parking ? 1 : 0,
                "userName", r.str("name") != null ? r.str("name") : u.name, "userType", userType, "mobilePhone", phone != null ? phone : u.phone,
                "certificateNumber", u.certNo, "verifyStatus", 2, "submitTime", t, "verifyTime", t));
        if (parking) grantParking(s, u, aptId, userType);
        else grantAsset(s, u, aptId, userType, r.str("name"), phone);
        return J.o("id", recordId, "status", 2);
    }

    private static Object apartmentByQr(State s, Req r) {
        String data = r.need("encryptData").trim();
        JsonObject apt = findApartment(s, data);
        if (apt == null) {
            try {
                apt = findApartment(s, new String(Base64.getDecoder().decode(data), java.nio.charset.StandardCharsets.UTF_8).trim());
            } catch (IllegalArgumentException ignored) {
                // not base64
            }
        }
        if (apt == null) throw Fail.notFound("apartment for this code");
        JsonObject c = s.communities.get(J.s(apt, "communityId"));
        return J.o("id", J.s(apt, "id"), "communityId", J.s(c, "id"), "communityName", J.s(c, "name"), "apartmentfullName", s.fullName(apt));
    }

    /** A newly registered user gets the residences an owner already added their phone to. */
    static void claimResidencies(State s, State.User u) {
        if (u.phone == null) return;
        for (Map.Entry<String, List<JsonObject>> e : s.residents.entrySet())
            for (JsonObject m : e.getValue())
                if (u.phone.equals(J.s(m, "mobilePhone")) && J.s(m, "accountId") == null) {
                    m.addProperty("accountId", u.id);
                    Integer type = J.i(m, "type");
                    grantAsset(s, u, e.getKey(), type == null ? 1 : type, J.s(m, "name"), u.phone);
                }
    }

    // ---- residents ------------------------------------------------------------------------------

    private static List<JsonObject> residents(State s, Req r) {
        State.UserAsset a = needAsset(s, r);
        return s.residents.computeIfAbsent(a.apartmentId, k -> new ArrayList<>());
    }

    private static JsonObject residentById(State s, Req r) {
        for (JsonObject m : residents(s, r)) if (r.var("id").equals(J.s(m, "id"))) return m;
        throw Fail.notFound("member " + r.var("id"));
    }

    private static void needOwner(State s, Req r) {
        if (needAsset(s, r).userType != 0) throw new Fail(Codes.FORBIDDEN, "only the owner manages residents");
    }

    private static final String[] RESIDENT_FIELDS = {"mobilePhone", "mobileArea", "type", "familyType", "name", "leaseStartTime",
            "leaseExpiredTime", "certificateType", "certificateNumber", "avatar", "enable"};

    private static Object addResident(State s, Req r) {
        needOwner(s, r);
        String phone = r.need("mobilePhone");
        List<JsonObject> rs = residents(s, r);
        for (JsonObject m : rs) if (phone.equals(J.s(m, "mobilePhone"))) throw new Fail(Codes.DUPLICATE, "this phone is already a resident");
        Integer type = r.integer("type");
        if (type == null) type = 1;
        if (type == 0) throw new Fail(Codes.BAD_PARAM, "a property has one owner", 400, "type");
        JsonObject m = J.o("id", s.id("rm"));
        for (String f : RESIDENT_FIELDS) if (r.in.has(f) && !r.in.get(f).isJsonNull()) m.add(f, r.in.get(f));
        m.addProperty("type", type);
        m.addProperty("authenticationStatus", 1);
        if (!m.has("enable")) m.addProperty("enable", 1);
        rs.add(m);
        State.User u = s.userByPhone(phone);
        if (u != null) {
            m.addProperty("accountId", u.id);
            grantAsset(s, u, needAsset(s, r).apartmentId, type, J.s(m, "name"), phone);
        }
        return null;
    }

    private static Object resident(State s, Req r) { return residentById(s, r); }

    private static Object updateResident(State s, Req r) {
        needOwner(s, r);
        JsonObject m = residentById(s, r);
        for (String f : RESIDENT_FIELDS) if (!f.equals("mobilePhone") && r.in.has(f) && !r.in.get(f).isJsonNull()) m.add(f, r.in.get(f));
        String acc = J.s(m, "accountId");
        State.UserAsset a = needAsset(s, r);
        if (acc != null)
            for (State.UserAsset x : s.assets.values())
                if (x.userId.equals(acc) && x.apartmentId.equals(a.apartmentId) && J.i(m, "type") != null) x.userType = J.i(m, "type");
        return null;
    }

    private static Object deleteResident(State s, Req r) {
        needOwner(s, r);
        JsonObject m = residentById(s, r);
        String acc = J.s(m, "accountId");
        if (r.user.id.equals(acc)) throw new Fail(Codes.FORBIDDEN, "the owner cannot remove themselves");
        State.UserAsset a = needAsset(s, r);
        residents(s, r).remove(m);
        if (acc != null) leaveHome(s, acc, a.apartmentId);
        return null;
    }

    /** A user leaves a home: their asset there goes (and with it their default home, if it was that one). */
    static void leaveHome(State s, String userId, String apartmentId) {
        s.assets.values().removeIf(x -> x.userId.equals(userId) && x.apartmentId.equals(apartmentId));
        s.residents.getOrDefault(apartmentId, new ArrayList<>()).removeIf(x -> userId.equals(J.s(x, "accountId")));
        State.User gone = s.users.get(userId);
        if (gone != null) s.homes.getOrDefault(apartmentId, new State.Home()).members.removeIf(x -> gone.phone != null && gone.phone.equals(x.phone));
    }

    private static Object residentFace(State s, Req r, String method) {
        JsonObject m = residentById(s, r);
        String phone = J.s(m, "mobilePhone");
        String given = r.str("mobilePhone");
        if (given != null && !given.isEmpty() && !given.equals(phone)) throw new Fail(Codes.FORBIDDEN, "not this member's phone");
        // the member's code stands for the whole visit of the face page (fetch, upload, delete) until it expires
        AccountHandlers.checkCode(s, phone, r.str("smsCode"), AccountHandlers.ANY, false);
        switch (method) {
            case "PUT" -> {
                String url = faceRef(r);
                checkUploaded(s, r.str("faceImageKey"), r.str("faceMd5"));
                m.addProperty("faceUrl", url);
                J.put(m, "faceImageKey", r.str("faceImageKey"));
                m.addProperty("faceUpdateTime", State.now());
                return null;
            }
            case "DELETE" -> {
                m.remove("faceUrl");
                m.remove("faceImageKey");
                m.remove("faceUpdateTime");
                return null;
            }
            default -> {
                return m;
            }
        }
    }

    /** The face registered: its URL, or else the object-store key of the uploaded image (all the app sends). */
    private static String faceRef(Req r) {
        String url = r.str("faceUrl");
        return url != null && !url.isEmpty() ? url : r.need("faceImageKey");
    }

    /** When a face image key names an uploaded object, its md5 must match the one given. */
    private static void checkUploaded(State s, String key, String md5) {
        if (key == null || md5 == null || md5.isEmpty()) return;
        for (Map<String, State.StoredObject> b : s.buckets.values()) {
            State.StoredObject o = b.get(key.startsWith("/") ? key.substring(1) : key);
            if (o != null && !o.md5().equalsIgnoreCase(md5)) throw new Fail(Codes.BAD_PARAM, "the face image does not match its md5", 400, "faceMd5");
        }
    }

    private static Object setFace(State s, Req r) {
        String url = faceRef(r);
        checkUploaded(s, r.str("faceImageKey"), r.str("faceMd5"));
        r.user.faceUrl = url;
        r.user.faceKey = r.str("faceImageKey");
        r.user.faceTime = State.now();
        AccountHandlers.touch(r.user);
        return null;
    }

    private static Object faceDetail(State s, Req r) {
        State.User u = r.user;
        if (u.faceUrl == null) return null;
        return J.o("faceUrl", u.faceUrl, "faceImageKey", u.faceKey, "faceUpdateTime", u.faceTime,
                "publicsDeviceEnable", u.faceEnable ? 1 : 0, "publicsDeviceEffectTime", String.valueOf(u.faceTime),
                "expiredTime", String.valueOf(u.faceTime + 365 * State.DAY));
    }

    // ---- visitors -------------------------------------------------------------------------------

    private static final String[] VISITOR_FIELDS = {"name", "phone", "number", "plateNumber", "startTime", "expireTime"};

    private static void checkTimes(JsonObject v) {
        Long a = J.l(v, "startTime"), b = J.l(v, "expireTime");
        if (a != null && b != null && b <= a) throw new Fail(Codes.BAD_PARAM, "the visit must end after it starts", 400, "expireTime");
    }

    private static Object addVisitor(State s, Req r) {
        State.UserAsset a = needAsset(s, r);
        JsonObject apt = s.apartments.get(a.apartmentId);
        JsonObject c = s.communities.get(J.s(apt, "communityId"));
        JsonObject v = J.o("id", s.id("vi"), "apartmentFullName", s.fullName(apt), "name", r.need("name"));
        for (String f : VISITOR_FIELDS) if (r.in.has(f) && !r.in.get(f).isJsonNull()) v.addProperty(f, r.str(f));
        checkTimes(v);
        J.put(v, "mobilePhone", r.str("phone"));
        v.addProperty("status", 0);
        v.addProperty("createTime", String.valueOf(State.now()));
        v.addProperty("accessType", 2);
        v.addProperty("source", 0);
        v.addProperty("createUser", r.user.id);
        v.addProperty("updateUser", r.user.id);
        v.addProperty("buildingId", J.s(apt, "buildingId"));
        v.addProperty("communityId", J.s(c, "id"));
        v.addProperty("communityName", J.s(c, "name"));
        s.visitors.add(0, v);
        s.message(r.user, "notify", 0, "Visitor invited", J.s(v, "name") + " is invited to " + s.fullName(apt) + ".", "VISITOR_INVITED", J.s(c, "id"));
        return v;
    }

    private static Object updateVisitor(State s, Req r) {
        JsonObject v = s.visitors.stream().filter(x -> r.var("id").equals(J.s(x, "id")) && r.user.id.equals(J.s(x, "createUser")))
                .findFirst().orElseThrow(() -> Fail.notFound("visitor " + r.var("id")));
        JsonObject next = v.deepCopy();
        for (String f : VISITOR_FIELDS) if (r.in.has(f) && !r.in.get(f).isJsonNull()) next.addProperty(f, r.str(f));
        checkTimes(next);
        J.put(next, "mobilePhone", r.str("phone"));
        next.addProperty("updateUser", r.user.id);
        for (Map.Entry<String, JsonElement> e : next.entrySet()) v.add(e.getKey(), e.getValue());
        return v;
    }

    // ---- door credentials -----------------------------------------------------------------------

    private static JsonObject accessInfo(State s, State.User u, State.UserAsset a, int type, int userType, String content, long ttl) {
        JsonObject apt = s.apartments.get(a.apartmentId);
        JsonObject c = s.communities.get(J.s(apt, "communityId"));
        long t = State.now();
        return J.o("id", s.id("acc"), "iotAccessId", "iot-" + s.hex(8), "gatewayIotId", "iot-gw-1", "extApartmentId", a.apartmentId,
                "ownerType", a.userType, "ownerAccountId", u.id, "ownerName", u.name != null ? u.name : u.nickName,
                "accessUserType", userType, "platform", 1, "type", type, "content", content, "enable", 1, "status", 1,
                "assetsId", a.id, "assetsType", 0, "assetsFullName", s.fullName(apt), "innerFullName", J.s(apt, "name"),
                "buildingId", J.s(apt, "buildingId"), "communityId", J.s(c, "id"), "communityName", J.s(c, "name"),
                "propertyId", J.s(c, "customerId"), "customerId", J.s(c, "customerId"), "effectTime", t, "expiredTime", t + ttl,
                "createTime", t, "updateTime", t, "resourceType", userType == 2 ? 0 : null);
    }

    private static String credentialContent(State s, int type) {
        return switch (type) {
            case 4 -> s.digits(6);
            case 2 -> "QR" + s.hex(30).toUpperCase();
            default -> s.hex(32);
        };
    }

    /** The user's credential of one kind for the current asset; a new one when expired or asked to renew. */
    private static Object credential(State s, Req r, String kind, int type, long ttl, boolean renew) {
        State.UserAsset a = needAsset(s, r);
        String key = r.user.id + "|" + a.id + "|" + kind;
        JsonObject c = s.accessCreds.get(key);
        if (renew || c == null || J.l(c, "expiredTime") < State.now()) {
            c = accessInfo(s, r.user, a, type, 1, credentialContent(s, type), ttl);
            s.accessCreds.put(key, c);
        }
        return c;
    }

    private static Object visitorQr(State s, Req r) {
        State.UserAsset a = needAsset(s, r);
        Long from = r.lng("effectiveTime"), to = r.lng("expiryTime");
        long now = State.now();
        long start = from == null ? now : from, end = to == null ? now + State.DAY : to;
        if (end <= start) throw new Fail(Codes.BAD_PARAM, "the pass must end after it starts", 400, "expiryTime");
        JsonObject c = accessInfo(s, r.user, a, 2, 2, credentialContent(s, 2), end - now);
        c.addProperty("effectTime", start);
        c.addProperty("expiredTime", end);
        J.put(c, "link", r.str("visitorName"));
        J.put(c, "linkKey", r.str("visitorId"));
        s.accessCreds.put(r.user.id + "|" + a.id + "|visitor:" + J.s(c, "id"), c);
        String vid = r.str("visitorId");
        if (vid != null)
            for (JsonObject v : s.visitors) if (vid.equals(J.s(v, "id"))) v.addProperty("accessType", 2);
        return c;
    }

    private static Object orderQr(State s, Req r) {
        State.UserAsset a = needAsset(s, r);
        JsonObject c = accessInfo(s, r.user, a, 2, 1, credentialContent(s, 2), 2 * State.HOUR);
        c.addProperty("resourceType", 1);
        c.addProperty("linkKey", r.var("id"));
        s.accessCreds.put(r.user.id + "|" + a.id + "|order:" + r.var("id"), c);
        return c;
    }

    private static JsonObject faceView(State s, State.User u, State.UserAsset a) {
        JsonObject apt = s.apartments.get(a.apartmentId);
        JsonObject c = s.communities.get(J.s(apt, "communityId"));
        long status = u.faceUrl == null ? 0 : (u.faceEnable && a.faceEnabled ? 1 : 2);
        return J.o("userAssetsId", a.id, "assetsType", 0, "communityName", J.s(c, "name"), "assetsFullName", s.fullName(apt),
                "startTime", a.created, "endTime", a.created + 10 * 365 * State.DAY, "faceStatus", status);
    }

    private static Object faceAssets(State s, Req r) {
        State.User u = r.user;
        String member = r.str("familyUserApartmentId");
        if (member != null && !member.isEmpty()) {
            for (List<JsonObject> rs : s.residents.values())
                for (JsonObject m : rs)
                    if (member.equals(J.s(m, "id")) && J.s(m, "accountId") != null) u = s.users.get(J.s(m, "accountId"));
        }
        JsonArray list = new JsonArray();
        if (u != null) for (State.UserAsset a : s.assetsOf(u)) list.add(faceView(s, u, a));
        return J.o("list", list);
    }

    private static Object faceEnable(State s, Req r) {
        Integer enable = r.integer("isEnable");
        if (enable == null || (enable != 0 && enable != 1)) throw Fail.param("isEnable");
        String assetId = r.str("userAssetsId");
        if (assetId == null || assetId.isEmpty()) {
            r.user.faceEnable = enable == 1;
            return null;
        }
        State.UserAsset a = ownAsset(s, r, assetId);
        a.faceEnabled = enable == 1;
        return faceView(s, r.user, a);
    }

    private static Object unlock(State s, Req r, String field, String value) {
        State.UserAsset a = needAsset(s, r);
        String community = J.s(s.apartments.get(a.apartmentId), "communityId");
        JsonObject dev = null;
        for (JsonObject d : s.accessDevices)
            if (value.equals(J.s(d, "id")) || value.equals(J.s(d, "deviceCode"))) dev = d;
        if (dev == null) throw Fail.notFound("door device " + value);
        if (!community.equals(J.s(dev, "communityId"))) throw new Fail(Codes.FORBIDDEN, "this door is not in your community");
        if (!J.b(dev, "online")) throw new Fail(Codes.GATEWAY_OFFLINE, "the door device is offline");
        JsonObject rec = J.o("id", s.id("ul"), "userId", r.user.id, "assetId", a.id, "deviceId", J.s(dev, "id"),
                "deviceCode", J.s(dev, "deviceCode"), "by", field, "sipGroup", r.str("sipGroup"),
                "deviceSipNumber", r.str("deviceSipNumber"), "time", State.now());
        s.unlocks.add(rec);
        s.message(r.user, "notify", 1, "Door opened", J.s(dev, "location") + " was opened.", "DOOR_UNLOCKED", community);
        return null;
    }

    // ---- public devices -------------------------------------------------------------------------

    private static List<JsonObject> ofCommunity(State s, Req r, List<JsonObject> items) {
        String c = currentCommunity(s, r);
        return items.stream().filter(x -> c.equals(J.s(x, "communityId"))).toList();
    }

    private static JsonObject ipc(State s, String id) {
        for (JsonObject i : s.ipcs) if (id.equals(J.s(i, "id"))) return i;
        throw Fail.notFound("camera " + id);
    }

    private static Object openStream(State s, Req r) {
        JsonObject cam = ipc(s, r.var("id"));
        if (J.i(cam, "onlineStatus") != 1) throw new Fail(Codes.GATEWAY_OFFLINE, "the camera is offline");
        long now = State.now();
        String code = s.hex(16);
        JsonObject st = J.o("path", s.baseUrl + "/live/" + J.s(cam, "id") + "/" + code + ".flv", "streamCode", code,
                "expiredTime", now + (s.nextStreamTtl != null ? s.nextStreamTtl * 1000 : 2 * State.MINUTE), "maxExpiredTime", now + 30 * State.MINUTE,
                "deviceId", J.s(cam, "id"), "userId", r.user.id);
        s.streams.put(code, st);
        s.nextStreamTtl = null;
        return view(st);
    }

    private static JsonObject view(JsonObject st) {
        return J.o("path", J.s(st, "path"), "streamCode", J.s(st, "streamCode"), "expiredTime", J.l(st, "expiredTime"),
                "maxExpiredTime", J.l(st, "maxExpiredTime"));
    }

    private static JsonObject stream(State s, Req r) {
        JsonObject st = s.streams.get(r.var("streamCode"));
        if (st == null || !r.var("deviceId").equals(J.s(st, "deviceId"))) throw Fail.notFound("stream " + r.var("streamCode"));
        return st;
    }

    private static Object renewStream(State s, Req r) {
        JsonObject st = stream(s, r);
        long now = State.now();
        if (J.l(st, "expiredTime") < now) {
            s.streams.remove(r.var("streamCode"));
            throw new Fail(Codes.NOT_FOUND, "the stream has expired");
        }
        st.addProperty("expiredTime", Math.min(now + 2 * State.MINUTE, J.l(st, "maxExpiredTime")));
        return view(st);
    }

    /** The stream path handed out: an FLV header while the stream is open, 404 once stopped or expired. */
    private static Object liveStream(State s, Req r) {
        String file = r.var("file");
        String code = file.endsWith(".flv") ? file.substring(0, file.length() - 4) : file;
        JsonObject st = s.streams.get(code);
        if (st == null || !r.var("deviceId").equals(J.s(st, "deviceId")) || J.l(st, "expiredTime") < State.now())
            return Router.Raw.text(404, "no such live stream");
        byte[] flv = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};
        return new Router.Raw(200, "video/x-flv", flv);
    }

    private static Object sip(State s, State.User u) {
        if (u.sipNumber == null) {
            u.sipNumber = "6" + s.digits(5);
            u.sipPassword = s.hex(8);
        }
        return J.o("sipNumber", u.sipNumber, "sipPassword", u.sipPassword, "sipHost", "127.0.0.1", "sipPort", "5060");
    }

    // ---- content --------------------------------------------------------------------------------

    private static String page(Req r) {
        String p = r.str("appPage");
        return p == null || p.isEmpty() ? "HOME" : p;
    }

    private static List<JsonObject> byPage(List<JsonObject> items, String page) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (!page.equals(J.s(o, "appPage"))) continue;
            JsonObject c = o.deepCopy();
            c.remove("appPage");
            out.add(c);
        }
        return out;
    }

    private static Object functionList(State s, Req r) {
        List<JsonObject> fns = byPage(s.functions, page(r));
        JsonArray cats = new JsonArray();
        for (JsonObject c : s.functionCategories) {
            JsonArray list = new JsonArray();
            for (JsonObject f : fns) if (J.s(c, "id").equals(J.s(f, "categoryId"))) list.add(f);
            if (list.isEmpty()) continue;
            JsonObject cat = c.deepCopy();
            cat.add("functionList", list);
            cats.add(cat);
        }
        return J.o("functionCategoryList", cats);
    }

    private static Object attentions(State s, Req r) {
        List<JsonObject> fns = byPage(s.functions, page(r));
        List<String> chosen = r.user == null ? null : r.user.attentions.get(page(r));
        List<JsonObject> out = new ArrayList<>();
        if (chosen == null) {
            for (JsonObject f : fns) if (out.size() < 7) out.add(f);
        } else {
            for (String id : chosen) for (JsonObject f : fns) if (id.equals(J.s(f, "id"))) out.add(f);
        }
        return J.array(out);
    }

    private static Object setAttentions(State s, Req r) {
        String page = page(r);
        List<JsonObject> items = new ArrayList<>(State.list(r.array("functionInfoList")));
        items.sort(Comparator.comparing(o -> J.i(o, "sort") == null ? Integer.MAX_VALUE : J.i(o, "sort")));
        List<String> ids = new ArrayList<>();
        List<JsonObject> fns = byPage(s.functions, page);
        for (JsonObject o : items) {
            String id = J.s(o, "communityFunctionId");
            if (fns.stream().noneMatch(f -> J.s(f, "id").equals(id))) throw Fail.notFound("function " + id);
            if (!ids.contains(id)) ids.add(id);
        }
        r.user.attentions.put(page, ids);
        return null;
    }

    private static Object activities(State s, Req r) {
        String title = r.str("title");
        Integer status = r.integer("status");
        Boolean owner = r.bool("isOwner");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.activities) {
            if (title != null && !title.isEmpty() && !J.s(a, "title").toLowerCase().contains(title.toLowerCase())) continue;
            if (status != null && !status.equals(J.i(a, "status"))) continue;
            if (Boolean.TRUE.equals(owner) && (r.user == null || !r.user.signedActivities.contains(J.s(a, "id")))) continue;
            JsonObject c = a.deepCopy();
            c.remove("communityId");
            out.add(c);
        }
        return Paged.of(out, r);
    }

    private static Object signActivity(State s, Req r) {
        JsonObject a = byId(s.activities, r.var("id"), "activity");
        if (r.user.signedActivities.contains(J.s(a, "id"))) throw new Fail(Codes.DUPLICATE, "already signed up");
        if (J.l(a, "endTime") < State.now()) throw new Fail(Codes.BAD_PARAM, "the activity has ended");
        r.user.signedActivities.add(J.s(a, "id"));
        r.user.points += 10;
        s.message(r.user, "notify", 0, "Signed up", "You signed up for " + J.s(a, "title") + ".", "ACTIVITY_SIGNED", J.s(a, "communityId"));
        return null;
    }

    static JsonObject byId(List<JsonObject> items, String id, String what) {
        for (JsonObject o : items) if (id.equals(J.s(o, "id"))) return o;
        throw Fail.notFound(what + " " + id);
    }

    private static Object authCode(State s, Req r) {
        String link = r.need("linkUrl");
        boolean allowed = s.whitelists.stream().anyMatch(w -> link.startsWith(J.s(w, "url")));
        if (!allowed) throw new Fail(Codes.FORBIDDEN, "this address is not on the whitelist");
        long exp = State.now() + 5 * State.MINUTE;
        String code = s.hex(24);
        s.authCodes.put(code, J.o("userId", r.user.id, "linkUrl", link, "expiredTime", exp));
        return J.o("authCode", code, "expiredTime", exp);
    }
}
