// Stands in for: the SaaS backend's app services: app configuration, app and web-bundle releases,
// regions, location and weather, push binding, object-store credentials and file URLs, theme
// resources and the EZVIZ token broker (/smarthome/custom/token).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubs.server.Router.Fail;
import static stubs.server.Router.J;
import static stubs.server.Router.Paged;
import static stubs.server.Router.Req;

final class AppHandlers {

    private AppHandlers() {}

    static void register(Router rt, State s) {
        rt.open("GET", "/app/config", r -> appConfig(s, r));
        rt.open("GET", "/app/versions/latest", r -> latestVersion(s, r));
        rt.open("GET", "/app/versions/h5/latest", r -> latestH5(s, r));
        rt.open("GET", "/domain", r -> J.o("countryCode", r.str("countryCode") == null ? "CN" : r.str("countryCode"),
                "saasAddress", s.baseUrl, "passAddress", s.baseUrl, "rcsAddress", s.baseUrl, "appWebAddress", s.baseUrl + "/pages"));
        rt.open("GET", "/areas", r -> areas(s, r));
        rt.open("GET", "/location", r -> location(s, r));
        rt.open("GET", "/weather", r -> weather(s, r));
        rt.open("POST", "/push/bind", r -> pushBind(s, r));
        rt.saas("GET", "/oss/authentication", r -> ossAuthentication(s, r));
        rt.saas("GET", "/oss/file/url", r -> ossUrl(s, r));
        rt.open("GET", "/users/themes/resources/available", r -> theme(s, r));
        rt.saas("GET", "/smarthome/custom/token", r -> customToken(s, r));
    }

    static JsonArray catalogues() {
        JsonArray a = new JsonArray();
        a.add(J.o("code", "USER_AVATAR", "bucketName", State.PUBLIC_BUCKET, "catalogue", "avatar/"));
        a.add(J.o("code", "common", "bucketName", State.PUBLIC_BUCKET, "catalogue", "common/"));
        a.add(J.o("code", "USER_FACE", "bucketName", State.PRIVATE_BUCKET, "catalogue", "face/"));
        a.add(J.o("code", "private", "bucketName", State.PRIVATE_BUCKET, "catalogue", "private/"));
        return a;
    }

    private static Object appConfig(State s, Req r) {
        Integer os = r.integer("os");
        String suffix = os != null && os == 1 ? "ios" : "android";
        JsonArray links = new JsonArray();
        for (String code : new String[]{"SIGN", "MALL", "VIP_POINTS", "VIP_GROWTH", "COUPONS", "COLLECTION_PAGE", "BROWSING_HISTORY"})
            links.add(J.o("linkUrl", s.baseUrl + "/pages/" + code.toLowerCase().replace('_', '-'), "taskCode", code, "isOpen", true));
        JsonArray images = new JsonArray();
        for (String type : new String[]{"NEWCOMER_GUIDANCE", "IDENTIFY_APARTMENT"})
            for (int i = 1; i <= 2; i++)
                images.add(J.o("linkUrl", s.objectUrl(State.PUBLIC_BUCKET, "content/guide-" + type.toLowerCase() + "-" + i + ".png"), "type", type));
        return J.o(
                "share", J.o("qq", J.o("appId", "1100000001", "appKey", "qqkey-" + suffix),
                        "weixin", J.o("appId", "wx00000000000001", "appKey", "wxkey-" + suffix)),
                "push", J.o("appKey", "push-" + suffix, "appSecret", "push-secret-" + suffix, "accessKey", "push-access",
                        "accessKeySecret", "push-access-secret", "androidNotificationChannel", "1",
                        "androidPopupActivity", "com.alibaba.push.PopupActivity", "pushTag", "home"),
                "storage", J.o("endPoint", s.baseUrl, "bucketName", State.PUBLIC_BUCKET, "accessKey", null,
                        "publicBucketName", State.PUBLIC_BUCKET, "privateBucketName", State.PRIVATE_BUCKET,
                        "effectiveTime", State.HOUR, "ossCatalogueConfigList", catalogues()),
                "basic", J.o("deviceStatusFetchInterval", 10, "deviceIdentifierFetchInterval", 30),
                "smartDeviceConfiguration", J.o("yingshi", J.o("appKey", "ys-appkey-" + suffix)),
                "linkPageConfigurations", links,
                "appImageConfigurations", images);
    }

    private static Object latestVersion(State s, Req r) {
        Integer os = r.integer("os");
        JsonObject best = null;
        for (JsonObject v : s.appReleases) {
            if (os != null && !os.equals(J.i(v, "os"))) continue;
            if (best == null || J.i(v, "versionCode") > J.i(best, "versionCode")) best = v;
        }
        return best;
    }

    private static Object latestH5(State s, Req r) {
        Integer app = r.integer("appVersionCode");
        Integer os = r.integer("os");
        String field = os != null && os == 1 ? "iosAppVersionCode" : "androidAppVersionCode";
        JsonObject best = null;
        for (JsonObject v : s.h5Bundles) {
            if (app != null && J.i(v, field) > app) continue;
            if (best == null || J.i(v, "versionCode") > J.i(best, "versionCode")) best = v;
        }
        return best;
    }

    private static Object areas(State s, Req r) {
        String country = r.str("countryCode"), parent = r.str("parentId");
        Integer deep = r.integer("deep");
        String parentId = null;
        if (parent != null && !parent.isEmpty()) {
            for (JsonObject a : s.areas) if (parent.equals(J.s(a, "id")) || parent.equals(J.s(a, "name"))) parentId = J.s(a, "id");
            if (parentId == null) parentId = parent;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.areas) {
            if (country != null && !country.isEmpty() && !country.equalsIgnoreCase(J.s(a, "countryCode"))) continue;
            if (deep != null && !deep.equals(J.i(a, "deep"))) continue;
            if (parentId != null && !parentId.equals(J.s(a, "parentId"))) continue;
            if (deep == null && parentId == null && J.i(a, "deep") != 1) continue;
            out.add(J.o("id", J.s(a, "id"), "deep", J.i(a, "deep"), "name", J.s(a, "name"), "parentId", J.s(a, "parentId"),
                    "isLastDeep", J.b(a, "isLastDeep")));
        }
        return Paged.of(out, r);
    }

    static JsonObject area(State s, String id) {
        for (JsonObject a : s.areas) if (id != null && (id.equals(J.s(a, "id")) || id.equalsIgnoreCase(J.s(a, "name")))) return a;
        return null;
    }

    private static JsonObject nearestDistrict(State s, double lat, double lon) {
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject a : s.areas) {
            if (J.i(a, "deep") != 3) continue;
            double dLat = Math.toRadians(a.get("latitude").getAsDouble() - lat), dLon = Math.toRadians(a.get("longitude").getAsDouble() - lon);
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(a.get("latitude").getAsDouble())) * Math.pow(Math.sin(dLon / 2), 2);
            double d = 2 * Math.asin(Math.sqrt(h));
            if (d < bestD) { bestD = d; best = a; }
        }
        return best;
    }

    private static double coordinate(Req r, String k) {
        String v = r.str(k);
        if (v == null || v.isBlank()) throw Fail.param(k);
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { throw Fail.param(k); }
    }

    private static Object location(State s, Req r) {
        double lat = coordinate(r, "latitude"), lon = coordinate(r, "longitude");
        JsonObject d = nearestDistrict(s, lat, lon);
        JsonObject c = area(s, J.s(d, "parentId"));
        JsonObject p = area(s, J.s(c, "parentId"));
        return J.o("location", J.s(d, "id"), "province", J.s(p, "name"), "city", J.s(c, "name"), "district", J.s(d, "name"));
    }

    /** A plain climate model: latitude and day of year give the temperature; the date and place vary the rest. */
    private static Object weather(State s, Req r) {
        JsonObject a = area(s, r.str("locationId"));
        if (a == null) a = area(s, r.str("city"));
        if (a == null && r.str("latitude") != null && r.str("longitude") != null)
            a = nearestDistrict(s, coordinate(r, "latitude"), coordinate(r, "longitude"));
        if (a == null) throw Fail.notFound("city");
        double lat = a.get("latitude").getAsDouble();
        LocalDate today = LocalDate.now();
        double season = Math.cos(2 * Math.PI * (today.getDayOfYear() - 200) / 365.0);
        // Unlike a weather service, the reading comes from no observation: h hashes only the area
        // id and today's date, so a place gives the same reading all day. At latitude 30 on day
        // 200, season is 1 and temp is 27 - 4.5 + 9.5 + h % 5 - 2, that is 30 plus h % 5.
        int h = Math.abs((J.s(a, "id") + today).hashCode());
        long temp = Math.round(27 - 0.45 * (lat - 20) + (6 + 0.35 * (lat - 20)) * season + (h % 5) - 2);
        String[][] conds = {{"100", "Sunny"}, {"101", "Cloudy"}, {"104", "Overcast"}, {"305", "Light rain"}};
        String[] cond = conds[(h / 7) % conds.length];
        int pm25 = 10 + (h / 31) % 90;
        int aqi = (int) Math.round(pm25 * 1.3);
        String quality = aqi <= 50 ? "Excellent" : aqi <= 100 ? "Good" : "Lightly polluted";
        return J.o("location", J.s(a, "name"), "pm25", String.valueOf(pm25), "temperature", String.valueOf(temp),
                "condCode", cond[0], "cond", cond[1], "wind", 1 + (h / 11) % 4, "quality", quality, "aqi", aqi);
    }

    private static Object pushBind(State s, Req r) {
        String device = r.need("aliDeviceId");
        JsonObject b = J.o("aliDeviceId", device, "brand", r.str("brand"), "os", r.integer("os"), "sysVersion", r.str("sysVersion"),
                "androidSys", r.str("androidSys"), "userId", r.user == null ? null : r.user.id, "time", State.now());
        s.pushBindings.put(device, b);
        if (r.user != null) r.user.pushBinding = b;
        return null;
    }

    private static Object ossAuthentication(State s, Req r) {
        String key = "STUB" + s.hex(16).toUpperCase();
        long expires = State.now() + State.HOUR;
        JsonObject cred = J.o("accessKeyId", key, "accessKeySecret", s.hex(40), "securityToken", s.hex(64),
                "aliOssEndpoint", s.baseUrl, "ossEndpoint", s.baseUrl, "expireTime", expires);
        JsonObject stored = cred.deepCopy();
        stored.addProperty("userId", r.user.id);
        s.stsCredentials.put(key, stored);
        return cred;
    }

    private static Object ossUrl(State s, Req r) {
        String key = r.need("key");
        String code = r.str("code");
        String bucket = null;
        for (JsonObject c : State.list(catalogues())) if (code == null || code.equals(J.s(c, "code"))) { bucket = J.s(c, "bucketName"); break; }
        if (bucket == null) throw Fail.param("code");
        if (key.startsWith("/")) key = key.substring(1);
        if (!s.buckets.get(bucket).containsKey(key)) {
            // the key may name its bucket in front
            String b2 = key.contains("/") ? key.substring(0, key.indexOf('/')) : null;
            if (b2 != null && s.buckets.containsKey(b2) && s.buckets.get(b2).containsKey(key.substring(b2.length() + 1))) {
                bucket = b2;
                key = key.substring(b2.length() + 1);
            } else {
                throw Fail.notFound("object " + key);
            }
        }
        String url = State.PRIVATE_BUCKET.equals(bucket) ? ObjectStore.signedUrl(s, bucket, key, State.now() + State.HOUR) : s.objectUrl(bucket, key);
        return J.o("key", r.need("key"), "url", url);
    }

    private static Object theme(State s, Req r) {
        Integer os = r.integer("os"), deviceType = r.integer("deviceType");
        String account = r.str("lastLoginAccount");
        long now = State.now();
        return s.themes.stream()
                .filter(t -> os == null || os.equals(J.i(t, "os")))
                .filter(t -> deviceType == null || deviceType.equals(J.i(t, "deviceType")))
                .filter(t -> J.l(t, "startTime") <= now && now <= J.l(t, "endTime"))
                .filter(t -> {
                    List<String> wl = J.strings(J.arr(t, "whiteList"));
                    return wl.isEmpty() || (account != null && wl.contains(account));
                })
                .max(Comparator.comparing(t -> J.s(t, "versionCode")))
                .orElse(null);
    }

    private static Object customToken(State s, Req r) {
        Integer platform = r.integer("customPlatform");
        if (platform == null || platform != 1) throw Fail.param("customPlatform");
        String token = "at." + s.hex(32);
        long expires = State.now() + 7 * State.DAY;
        s.ysTokens.put(token, expires);
        return J.o("accessToken", token, "expireTime", expires);
    }
}
