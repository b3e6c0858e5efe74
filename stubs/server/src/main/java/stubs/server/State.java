// Stands in for: the data stores behind the backends (accounts, SMS codes, tokens, the community's
// estate, smart homes, the LAN gateway, the clouds' records). Everything is in memory and is
// lost when the server stops. The seeded estate, catalogues and content are this stand-in's own
// sample data; every reply is computed from it and from what requests have changed since.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubs.server.Router.J;

/**
 * Holds, in memory, the accounts, codes, tokens, estate, smart homes, gateway, catalogues, object
 * store and app content that request handlers read and change, and seeds them from the constructor
 * once baseUrl is set, because picture and objectUrl build their links from it. Ids come from a
 * shared counter behind a prefix, and tokens are 32 random hex digits. A token yields a user only
 * while it is a session that has not expired, after any "Bearer " prefix is removed. Homes are
 * created per apartment on first use, and the first one whose apartment has hasGateway takes the
 * single gateway. Stored objects keep their bytes, content type and md5.
 */
final class State {

    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    static final long SESSION_TTL = 7 * DAY, TICKET_TTL = 10 * MINUTE, SMS_TTL = 5 * MINUTE;

    final String baseUrl;
    final SecureRandom rnd = new SecureRandom();
    private long seq = 1000;

    State(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    String id(String prefix) { return prefix + (++seq); }

    static long now() { return System.currentTimeMillis(); }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    String hex(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(Character.forDigit(rnd.nextInt(16), 16));
        return b.toString();
    }

    static String md5(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) { return md5(s.getBytes(StandardCharsets.UTF_8)); }

    // ---- accounts -------------------------------------------------------------------------------

    static final class User {
        String id, phone, area = "86", mail, password, nickName, name, avatar, avatarKey, birthday;
        Integer gender, certType;
        String certNo;
        boolean verified;
        String wechatOpenid, wechatUnionId, appleOpenid;
        String faceUrl, faceKey;
        Long faceTime;
        boolean faceEnable = true;
        long created, updated;
        int optlock, points = 100;
        String defaultAssetId;
        String sipNumber, sipPassword;
        final Map<String, List<String>> attentions = new HashMap<>();
        final List<String> signedActivities = new ArrayList<>();
        JsonObject pushBinding;

        String login() { return phone != null ? phone : mail; }

        JsonObject json() {
            String masked = phone == null || phone.length() < 7 ? phone
                    : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
            String maskedName = name == null || name.isEmpty() ? null : name.charAt(0) + "*".repeat(Math.max(1, name.length() - 1));
            String maskedCert = certNo == null || certNo.length() < 8 ? certNo
                    : certNo.substring(0, 4) + "*".repeat(certNo.length() - 8) + certNo.substring(certNo.length() - 4);
            Integer age = null;
            if (birthday != null && birthday.length() >= 4) {
                try { age = java.time.Year.now().getValue() - Integer.parseInt(birthday.substring(0, 4)); } catch (NumberFormatException ignored) { }
            }
            return J.o("id", id, "loginName", login(), "accountCode", "A" + id.substring(1), "mobileArea", area,
                    "mobilePhone", phone, "maskMobilePhone", masked, "mail", mail, "nickName", nickName, "name", name,
                    "maskName", maskedName, "avatar", avatar, "avatarKey", avatarKey, "gender", gender, "age", age,
                    "faceUrl", faceUrl, "faceImageKey", faceKey, "faceUpdateTime", faceTime, "birthday", birthday,
                    "password", password, "certificateNumber", certNo, "maskCertificateNumber", maskedCert,
                    "certificateType", certType, "source", 2, "isAuthentication", verified ? 1 : 0,
                    "createTime", created, "upateTime", updated, "optlock", optlock,
                    "identifyVerifyStatus", verified ? "ALREADY" : "NONE", "wechatOpenid", wechatOpenid,
                    "wechatUnionId", wechatUnionId, "appleOpenid", appleOpenid);
        }
    }

    /** A code "sent" by SMS: per phone and purpose (GHVerifyType code). */
    record Sms(String phone, int type, String code, long expires) {}

    /** session: a signed-in user; ticket: a verified SMS code; bind: a third-party sign-in awaiting a phone. */
    static final class Token {
        String token, kind, userId, phone, openid, platform;
        Integer purpose;
        long created, expires;

        JsonObject json() { return J.o("token", token, "expireTime", expires, "createTime", created); }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final List<Sms> sms = new ArrayList<>();
    final Map<String, Token> tokens = new HashMap<>();

    User userByPhone(String phone) {
        if (phone == null) return null;
        for (User u : users.values()) if (phone.equals(u.phone) || phone.equals(u.mail)) return u;
        return null;
    }

    User userForToken(String token) {
        if (token == null) return null;
        if (token.startsWith("Bearer ")) token = token.substring(7);
        Token t = tokens.get(token);
        if (t == null || !"session".equals(t.kind) || t.expires < now()) return null;
        return users.get(t.userId);
    }

    Token issue(String kind, User u, long ttl) {
        Token t = new Token();
        t.token = hex(32);
        t.kind = kind;
        t.userId = u == null ? null : u.id;
        t.phone = u == null ? null : u.phone;
        t.created = now();
        t.expires = t.created + ttl;
        tokens.put(t.token, t);
        return t;
    }

    void revokeSessions(User u) { tokens.values().removeIf(t -> u.id.equals(t.userId) && "session".equals(t.kind)); }

    String lastSmsCode(String phone) {
        for (int i = sms.size() - 1; i >= 0; i--) if (sms.get(i).phone.equals(phone)) return sms.get(i).code;
        return null;
    }

    // ---- community estate -----------------------------------------------------------------------

    final Map<String, JsonObject> customers = new LinkedHashMap<>();
    final Map<String, JsonObject> communities = new LinkedHashMap<>();
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    final Map<String, JsonObject> buildings = new LinkedHashMap<>();
    final Map<String, JsonObject> apartments = new LinkedHashMap<>();

    static final class UserAsset {
        String id, userId, apartmentId, effectiveTenancy;
        int userType;
        long created;
        boolean faceEnabled = true;
    }

    final Map<String, UserAsset> assets = new LinkedHashMap<>();
    /** Parking spaces of the estate; one a user holds is a UserAsset whose apartmentId names the space. */
    final Map<String, JsonObject> parkingSpaces = new LinkedHashMap<>();
    final Map<String, UserAsset> parkingAssets = new LinkedHashMap<>();
    final List<JsonObject> identifyRecords = new ArrayList<>();
    /** Community family members (CHFamilyInfo) by apartment id. */
    final Map<String, List<JsonObject>> residents = new HashMap<>();
    final List<JsonObject> visitors = new ArrayList<>();
    /** Door credentials by user id and kind (password, wave, qrcode, bluetooth, visitor:<id>, order:<id>). */
    final Map<String, JsonObject> accessCreds = new HashMap<>();
    final List<JsonObject> unlocks = new ArrayList<>();
    final List<JsonObject> accessDevices = new ArrayList<>();
    final List<JsonObject> ipcs = new ArrayList<>();
    final List<JsonObject> pubDevices = new ArrayList<>();
    final Map<String, JsonObject> streams = new HashMap<>();
    final List<JsonObject> temperatureAbnormal = new ArrayList<>();
    final List<JsonObject> customApartments = new ArrayList<>();
    final Map<String, List<JsonObject>> messages = new HashMap<>();

    String fullName(JsonObject apt) {
        JsonObject c = communities.get(J.s(apt, "communityId"));
        JsonObject g = groups.get(J.s(apt, "groupId"));
        JsonObject b = buildings.get(J.s(apt, "buildingId"));
        return J.s(c, "name") + " " + J.s(g, "name") + " " + J.s(b, "name") + " " + J.s(apt, "name");
    }

    String parkingName(JsonObject space) {
        return J.s(communities.get(J.s(space, "communityId")), "name") + " " + J.s(space, "name");
    }

    JsonObject parkingJson(UserAsset a) {
        JsonObject space = parkingSpaces.get(a.apartmentId);
        JsonObject c = communities.get(J.s(space, "communityId"));
        return J.o("id", a.id, "type", a.userType, "assetsType", 1, "name", J.s(space, "name"), "fullName", parkingName(space),
                "isDefault", false, "communityId", J.s(c, "id"), "communityName", J.s(c, "name"), "customerId", J.s(c, "customerId"));
    }

    List<UserAsset> assetsOf(User u) {
        List<UserAsset> out = new ArrayList<>();
        for (UserAsset a : assets.values()) if (a.userId.equals(u.id)) out.add(a);
        return out;
    }

    JsonObject assetJson(UserAsset a) {
        JsonObject apt = apartments.get(a.apartmentId);
        JsonObject c = communities.get(J.s(apt, "communityId"));
        JsonObject cust = customers.get(J.s(c, "customerId"));
        JsonObject b = buildings.get(J.s(apt, "buildingId"));
        User u = users.get(a.userId);
        boolean isDefault = u != null && a.id.equals(u.defaultAssetId);
        return J.o("id", a.id, "type", a.userType, "assetsType", 0, "name", J.s(apt, "name"), "fullName", fullName(apt),
                "isDefault", isDefault, "buildingName", J.s(b, "name"), "effectiveTenancy", a.effectiveTenancy,
                "communityId", J.s(c, "id"), "communityName", J.s(c, "name"), "customerId", J.s(cust, "id"),
                "customerName", J.s(cust, "name"), "customerLogoUrl", J.s(cust, "logoUrl"), "deliverStatus", "DELIVER",
                "provinceName", J.s(c, "provinceName"), "cityName", J.s(c, "cityName"), "locationId", J.s(c, "locationId"),
                "districtName", J.s(c, "districtName"), "isGateAccessVerifier", a.userType == 0 ? 1 : 0);
    }

    void message(User u, String category, int type, String title, String content, String code, String communityId) {
        if (u == null) return;
        JsonObject c = communities.get(communityId);
        long t = now();
        String id = id("m");
        messages.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, J.o("id", id, "title", title, "content", content,
                "createtime", t, "type", type, "source", "system", "communityId", communityId,
                "communityName", J.s(c, "name"), "messageCode", code, "isRead", false, "messageCatagory", category,
                "payload", J.o("msgType", type, "msgDetail", J.o("id", id), "msgTime", t)));
    }

    // ---- smart homes ----------------------------------------------------------------------------

    static final class Member {
        String id, phone, name, avatar;
        int type; // GHFamilyType: 0 admin, 1 user
        final Map<String, Boolean> zones = new LinkedHashMap<>();
    }

    static final class Home {
        String id, name, gatewaySn, province, city, area, locationId, countryCode = "CN", countryName = "China";
        final List<JsonObject> zones = new ArrayList<>();
        final List<JsonObject> devices = new ArrayList<>();
        final List<JsonObject> scenes = new ArrayList<>();
        final List<JsonObject> reactors = new ArrayList<>();
        final List<Member> members = new ArrayList<>();
        /** Device properties: address -> identifier -> value. */
        final Map<String, Map<String, String>> props = new HashMap<>();
        final List<JsonObject> controls = new ArrayList<>();

        Member member(String phone) {
            for (Member m : members) if (m.phone != null && m.phone.equals(phone)) return m;
            return null;
        }
    }

    final Map<String, Home> homes = new LinkedHashMap<>();

    /** The smart home of an apartment, created on first use; the first owner to arrive is its admin. */
    Home home(String apartmentId) {
        return homes.computeIfAbsent(apartmentId, id -> {
            JsonObject apt = apartments.get(id);
            JsonObject c = communities.get(J.s(apt, "communityId"));
            Home h = new Home();
            h.id = id;
            h.name = apt == null ? id : fullName(apt);
            h.province = J.s(c, "provinceName");
            h.city = J.s(c, "cityName");
            h.area = J.s(c, "districtName");
            h.locationId = J.s(c, "locationId");
            if (gateway.homeId == null && J.b(apt, "hasGateway") == Boolean.TRUE) {
                gateway.homeId = id;
                h.gatewaySn = gateway.sn;
            }
            return h;
        });
    }

    void joinHome(User u, String apartmentId, boolean owner) {
        Home h = home(apartmentId);
        if (h.member(u.phone) != null) return;
        Member m = new Member();
        m.id = id("f");
        m.phone = u.phone;
        m.name = u.nickName != null ? u.nickName : u.phone;
        boolean hasAdmin = h.members.stream().anyMatch(x -> x.type == 0);
        m.type = owner && !hasAdmin ? 0 : 1;
        h.members.add(m);
    }

    // ---- the LAN gateway ------------------------------------------------------------------------

    static final class Gateway {
        String sn, name = "Home gateway", mac, secret = "123", productId = "21", homeId, firmware = "1.2.0";
        boolean online = true;
        long activeTime;
        final Map<String, Long> tokens = new HashMap<>();
        final List<JsonObject> zigbee = new ArrayList<>();
        /** Zigbee devices in range that join when the network is opened for joining. */
        final List<JsonObject> nearby = new ArrayList<>();
        long permitJoinUntil;
        final List<JsonObject> records = new ArrayList<>();
        JsonObject wifi;
    }

    final Gateway gateway = new Gateway();
    /** The gateway's NSDP endpoint, for property notifications to the apps that discovered it. */
    Nsdp nsdp;

    // ---- catalogues and clouds ------------------------------------------------------------------

    final List<JsonObject> products = new ArrayList<>();
    final List<JsonObject> productCategories = new ArrayList<>();
    final Map<String, Long> rcsTokens = new HashMap<>();
    final List<JsonObject> rcsProductTypes = new ArrayList<>();
    final List<JsonObject> rcsBrands = new ArrayList<>();
    final List<JsonObject> rcsRemotes = new ArrayList<>();
    final List<JsonObject> irTemplates = new ArrayList<>();
    /** EZVIZ access tokens -> expiry, and cameras by serial. */
    final Map<String, Long> ysTokens = new HashMap<>();
    final Map<String, JsonObject> cameras = new LinkedHashMap<>();
    /** Vendor RTC cloud: OAuth access and refresh tokens, talkback users, calls, device actions. */
    final Map<String, JsonObject> oauthTokens = new HashMap<>();
    final Map<String, String> oauthRefresh = new HashMap<>();
    final Map<String, JsonObject> talkbackUsers = new HashMap<>();
    final List<JsonObject> rtcCalls = new ArrayList<>();
    final List<JsonObject> rtcActions = new ArrayList<>();
    final Map<String, JsonObject> iotDeviceData = new HashMap<>();
    /** IoT Explorer apps: AppKey -> AppSecret (the app's configured placeholder credentials). */
    final Map<String, String> iotApps = new HashMap<>(Map.of("<iot_app_key>", "<iot_app_secret>"));
    /** When set, the lifetime in seconds of the next OAuth token / talkback token issued (then back to normal). */
    Long nextOauthTtl, nextTalkbackTtl, nextStreamTtl;
    /** Analytics collector: accepted batches and the number of messages in them. */
    final List<JsonObject> analyticsBatches = new ArrayList<>();
    long analyticsMessages;

    // ---- object store ---------------------------------------------------------------------------

    record StoredObject(byte[] data, String contentType, String md5, long lastModified) {}

    static final String PUBLIC_BUCKET = "ghome-public", PRIVATE_BUCKET = "ghome-private";
    final Map<String, Map<String, StoredObject>> buckets = new LinkedHashMap<>();
    /** Temporary object-store credentials issued by /oss/authentication, by access key id. */
    final Map<String, JsonObject> stsCredentials = new HashMap<>();
    final String urlSigningKey = hex(32);

    StoredObject putObject(String bucket, String key, byte[] data, String contentType) {
        StoredObject o = new StoredObject(data, contentType == null ? "application/octet-stream" : contentType, md5(data), now());
        buckets.computeIfAbsent(bucket, b -> new LinkedHashMap<>()).put(key, o);
        return o;
    }

    String objectUrl(String bucket, String key) { return baseUrl + "/" + bucket + "/" + key; }

    // ---- app content ----------------------------------------------------------------------------

    final List<JsonObject> appReleases = new ArrayList<>();
    final List<JsonObject> h5Bundles = new ArrayList<>();
    /** Each request header's value on the last request that carried it (names in lower case). */
    final Map<String, String> lastHeaders = new HashMap<>();
    final List<JsonObject> areaCodes = new ArrayList<>();
    final List<JsonObject> areas = new ArrayList<>();
    final List<JsonObject> functionCategories = new ArrayList<>();
    final List<JsonObject> functions = new ArrayList<>();
    final List<JsonObject> components = new ArrayList<>();
    final List<JsonObject> banners = new ArrayList<>();
    final List<JsonObject> activities = new ArrayList<>();
    final List<JsonObject> ads = new ArrayList<>();
    final List<JsonObject> bulletins = new ArrayList<>();
    final List<JsonObject> goods = new ArrayList<>();
    final List<JsonObject> estates = new ArrayList<>();
    final List<JsonObject> whitelists = new ArrayList<>();
    final List<JsonObject> themes = new ArrayList<>();
    final List<JsonObject> communityConfigs = new ArrayList<>();
    final Map<String, JsonObject> authCodes = new HashMap<>();
    JsonObject convention;
    final Map<String, JsonObject> pushBindings = new HashMap<>();

    // ---- seed -----------------------------------------------------------------------------------

    private String picture(String name, Color color) {
        String key = "content/" + name + ".png";
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 64, 64);
            g.setColor(Color.WHITE);
            g.drawString(name.substring(0, Math.min(3, name.length())), 8, 36);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            putObject(PUBLIC_BUCKET, key, bos.toByteArray(), "image/png");
        } catch (IOException | RuntimeException e) {
            putObject(PUBLIC_BUCKET, key, name.getBytes(StandardCharsets.UTF_8), "image/png");
        }
        return objectUrl(PUBLIC_BUCKET, key);
    }

    private void seed() {
        long t0 = now();
        buckets.put(PUBLIC_BUCKET, new LinkedHashMap<>());
        buckets.put(PRIVATE_BUCKET, new LinkedHashMap<>());

        // phone area codes
        String[][] codes = {{"CN", "China", "China", "86", "zhongguo"}, {"HK", "Hong Kong", "Hong Kong", "852", "xianggang"},
                {"MO", "Macao", "Macao", "853", "aomen"}, {"TW", "Taiwan", "Taiwan", "886", "taiwan"},
                {"SG", "Singapore", "Singapore", "65", "xinjiapo"}, {"US", "United States", "United States", "1", "meiguo"},
                {"GB", "United Kingdom", "United Kingdom", "44", "yingguo"}, {"DE", "Germany", "Germany", "49", "deguo"}};
        for (String[] c : codes)
            areaCodes.add(J.o("id", id("ac"), "enShort", c[0], "name", c[1], "en", c[2], "tel", c[3], "pinyin", c[4], "code", c[0]));

        // administrative areas (deep 1 province, 2 city, 3 district) with coordinates for /location
        Object[][] ar = {
                {"440000", 1, "Guangdong", null, 23.13, 113.26}, {"440100", 2, "Guangzhou", "440000", 23.13, 113.26},
                {"440106", 3, "Tianhe", "440100", 23.12, 113.36}, {"440104", 3, "Yuexiu", "440100", 23.13, 113.27},
                {"440300", 2, "Shenzhen", "440000", 22.54, 114.06}, {"440305", 3, "Nanshan", "440300", 22.53, 113.93},
                {"350000", 1, "Fujian", null, 26.08, 119.30}, {"350100", 2, "Fuzhou", "350000", 26.08, 119.30},
                {"350102", 3, "Gulou", "350100", 26.08, 119.30}, {"110000", 1, "Beijing", null, 39.90, 116.40},
                {"110100", 2, "Beijing", "110000", 39.90, 116.40}, {"110105", 3, "Chaoyang", "110100", 39.92, 116.44}};
        for (Object[] a : ar)
            areas.add(J.o("id", a[0], "deep", a[1], "name", a[2], "parentId", a[3], "isLastDeep", ((int) a[1]) == 3,
                    "countryCode", "CN", "latitude", a[4], "longitude", a[5]));

        // one property company with one estate: two phases, three buildings, rooms 101..302
        String logo = picture("logo", new Color(0x2E7D32));
        JsonObject cust = J.o("id", "cust1", "name", "Greenfield Property Services", "logoUrl", logo);
        customers.put("cust1", cust);
        JsonObject comm = J.o("id", "comm1", "code", "C001", "name", "Sunrise Gardens", "isDefault", true,
                "address", "88 Riverside Road, Tianhe", "status", 1, "totalArea", 120000.0, "households", 18,
                "provinceName", "Guangdong", "cityName", "Guangzhou", "districtName", "Tianhe", "locationId", "440106",
                "createTime", t0, "updateTime", t0, "createUser", "system", "updateUser", "system", "customerId", "cust1",
                "customerLogoUrl", logo, "isInvented", false);
        communities.put("comm1", comm);
        JsonObject demo = J.o("id", "comm2", "code", "C002", "name", "Model Home Experience", "isDefault", false,
                "address", "1 Show Flat Avenue, Nanshan", "status", 1, "totalArea", 800.0, "households", 1,
                "provinceName", "Guangdong", "cityName", "Shenzhen", "districtName", "Nanshan", "locationId", "440305",
                "createTime", t0, "updateTime", t0, "createUser", "system", "updateUser", "system", "customerId", "cust1",
                "customerLogoUrl", logo, "isInvented", true);
        communities.put("comm2", demo);
        for (int gi = 1; gi <= 2; gi++) {
            String gid = "grp" + gi;
            groups.put(gid, J.o("id", gid, "code", "G" + gi, "name", "Phase " + gi, "communityId", "comm1", "customerId", "cust1"));
        }
        String[][] blds = {{"bld1", "grp1", "Building 1"}, {"bld2", "grp1", "Building 2"}, {"bld3", "grp2", "Building 3"}};
        for (String[] b : blds) {
            buildings.put(b[0], J.o("id", b[0], "communityId", "comm1", "code", b[0].toUpperCase(), "groupId", b[1],
                    "name", b[2], "createTime", t0, "updateTime", t0, "createUser", "system", "updateUser", "system"));
            for (int floor = 1; floor <= 3; floor++)
                for (int room = 1; room <= 2; room++) {
                    String name = floor + "0" + room;
                    String aid = "apt-" + b[0].substring(3) + "-" + name;
                    apartments.put(aid, J.o("id", aid, "code", b[0].toUpperCase() + "-" + name, "buildingId", b[0],
                            "groupId", b[1], "communityId", "comm1", "name", "Room " + name,
                            "hasGateway", aid.equals("apt-1-101")));
                }
        }
        for (int n = 1; n <= 6; n++) // the car park under phase 1
            parkingSpaces.put("pk-b1-00" + n, J.o("id", "pk-b1-00" + n, "code", "B1-00" + n, "communityId", "comm1", "name", "Space B1-00" + n));
        groups.put("grp9", J.o("id", "grp9", "code", "G9", "name", "Show Flat", "communityId", "comm2", "customerId", "cust1"));
        buildings.put("bld9", J.o("id", "bld9", "communityId", "comm2", "code", "BLD9", "groupId", "grp9", "name", "Pavilion",
                "createTime", t0, "updateTime", t0, "createUser", "system", "updateUser", "system"));
        apartments.put("apt-9-101", J.o("id", "apt-9-101", "code", "BLD9-101", "buildingId", "bld9", "groupId", "grp9",
                "communityId", "comm2", "name", "Room 101", "hasGateway", false));

        // the LAN gateway (a device of apartment apt-1-101) with the Zigbee devices joined to it
        gateway.sn = "GW" + digits(10);
        gateway.mac = String.format("02:%s:%s:%s:%s:%s", hex(2), hex(2), hex(2), hex(2), hex(2));
        gateway.activeTime = t0;
        String[][] zb = {{"1", "light", "Dimmable light"}, {"6", "curtain", "Curtain motor"}, {"5", "sensor", "Temperature and humidity sensor"},
                {"8", "sensor", "Air quality sensor"}, {"4", "panel", "IR remote panel"}};
        for (String[] z : zb)
            gateway.zigbee.add(J.o("address", "00" + hex(14).toUpperCase(), "driver", "zb-" + z[1], "productId", z[0],
                    "type", z[1], "softVer", "2.0." + rnd.nextInt(9), "hardVer", "1.0", "manufacturer", "Acme Zigbee",
                    "name", z[2], "joinTime", t0));

        gateway.nearby.add(J.o("address", "00" + hex(14).toUpperCase(), "driver", "zb-light", "productId", "2",
                "type", "light", "softVer", "2.1.0", "hardVer", "1.0", "manufacturer", "Acme Zigbee", "name", "Tunable white light"));

        // product catalogue (productId, name, category, properties)
        Object[][] prods = {{"21", "Smart gateway", "cat1", new String[]{"NetworkState"}},
                {"1", "Dimmable light", "cat2", new String[]{"PowerSwitch", "Brightness"}},
                {"2", "Tunable white light", "cat2", new String[]{"PowerSwitch", "Brightness", "ColorTemperature"}},
                {"3", "Air conditioner", "cat3", new String[]{"PowerSwitch", "Mode", "TargetTemperature", "WindSpeed"}},
                {"4", "IR remote panel", "cat3", new String[]{"IrCommand"}},
                {"5", "Temperature and humidity sensor", "cat4", new String[]{"CurrentTemperature", "CurrentHumidity"}},
                {"6", "Curtain motor", "cat5", new String[]{"CurtainPosition", "CurtainOperation"}},
                {"8", "Air quality sensor", "cat4", new String[]{"PM25", "CO2", "CurrentTemperature", "CurrentHumidity", "WiredSceneTrigger"}},
                {"92", "EZVIZ camera", "cat6", new String[]{"PowerSwitch"}}};
        String[][] cats = {{"cat1", "Gateways"}, {"cat2", "Lighting"}, {"cat3", "Appliances"}, {"cat4", "Sensors"}, {"cat5", "Curtains"}, {"cat6", "Cameras"}};
        for (String[] c : cats) productCategories.add(J.o("id", c[0], "name", c[1], "creator", "system"));
        for (Object[] p : prods) {
            JsonArray props = new JsonArray();
            for (String ident : (String[]) p[3])
                props.add(J.o("identifier", ident, "desc", J.o("cn", ident, "en", ident), "type", J.o("type", 1, "editMode", 1), "accessMode", 3));
            products.add(J.o("productId", p[0], "name", p[1], "categoryId", p[2], "protocol", p[0].equals("92") ? 1 : 0,
                    "type", p[0].equals("21") ? 0 : 1, "userVisible", true, "properties", props));
        }

        // IR-code cloud catalogue
        String[][] irTypes = {{"1", "STB", "Set-top box"}, {"2", "TV", "TV"}, {"5", "AC", "Air conditioner"}, {"8", "FAN", "Fan"}, {"10", "Light", "Light"}};
        for (String[] t : irTypes)
            rcsProductTypes.add(J.o("deviceTypeId", t[0], "loadDeviceTypeId", 4, "originDeviceTypeId", t[1], "originLoadDeviceTypeId", "4", "enName", t[2], "name", t[2]));
        String[][] brands = {{"b1", "2", "Northstar"}, {"b2", "2", "Lumina"}, {"b3", "5", "Coolwave"}, {"b4", "5", "Arctica"},
                {"b5", "1", "Skybox"}, {"b6", "8", "Breezy"}, {"b7", "10", "Glow"}};
        for (String[] b : brands) rcsBrands.add(J.o("brandId", b[0], "deviceTypeId", b[1], "name", b[2], "enName", b[2]));
        String[][] keys = {{"power", "Power"}, {"vol+", "Volume up"}, {"vol-", "Volume down"}, {"ch+", "Channel up"}, {"ch-", "Channel down"}, {"mute", "Mute"}};
        int r = 0;
        for (String[] b : brands) {
            for (int k = 1; k <= 2; k++) {
                JsonArray ks = new JsonArray();
                for (String[] key : keys) ks.add(J.o("id", key[0], "pulse", pulse(), "exts", new JsonArray()));
                rcsRemotes.add(J.o("remoteId", "rc" + (++r), "brandId", b[0], "deviceTypeId", b[1], "rank", String.valueOf(k),
                        "regionId", "440100", "serviceProviderId", b[1].equals("1") ? "sp1" : null, "cityName", "Guangzhou",
                        "remoteController", J.o("remark", b[2] + " remote " + k, "remoteControllerId", "rc" + r,
                                "frequency", "38000", "name", b[2] + " " + k, "keys", ks)));
            }
        }
        for (String[] t : irTypes) {
            JsonArray tk = new JsonArray();
            for (String[] key : keys) tk.add(J.o("displayName", key[1], "keyId", key[0], "keyName", key[0]));
            irTemplates.add(J.o("templateId", "tpl" + t[0], "templateName", t[2] + " template", "deviceTypeId", t[0], "keys", tk));
        }

        // EZVIZ cameras known to the camera cloud (serial -> state)
        for (String serial : new String[]{"C" + digits(8), "C" + digits(8)})
            cameras.put(serial, J.o("deviceSerial", serial, "validateCode", hex(6).toUpperCase(), "encrypt", 1,
                    "sceneEnable", 0, "mobileEnable", 0, "mirror", "Center", "ptzCloseScene", 1, "channelNo", 1));

        // public devices of the estate
        String thumb = picture("gate", new Color(0x1565C0));
        String[][] gates = {{"North gate", "0"}, {"Building 1 lobby", "1"}, {"Car park entrance", "1"}};
        int n = 0;
        for (String[] g : gates) {
            n++;
            accessDevices.add(J.o("id", "acc" + n, "deviceCode", "DC" + (1000 + n), "location", g[0], "online", true,
                    "sipNum", "80" + (10 + n), "thumbUrl", thumb, "supportVideo", true, "doorState", 0, "communityId", "comm1",
                    "sipGroup", "SG1", "communityGatewayIotId", "iot-gw-1"));
            pubDevices.add(J.o("id", "pub" + n, "name", g[0], "type", 2, "onlineStatus", "1", "lastOnlineTime", String.valueOf(t0), "thumbUrl", thumb, "communityId", "comm1"));
        }
        String cam = picture("ipc", new Color(0x455A64));
        String[][] ipcList = {{"Main gate camera", "grp1", "Phase 1"}, {"Playground camera", "grp1", "Phase 1"}, {"Phase 2 square camera", "grp2", "Phase 2"}};
        n = 0;
        for (String[] c : ipcList) {
            n++;
            ipcs.add(J.o("id", "ipc" + n, "name", c[0], "thumbUrlKey", "content/ipc.png", "thumbUrl", cam, "onlineStatus", 1,
                    "groupName", c[2], "groupId", c[1], "communityId", "comm1"));
            pubDevices.add(J.o("id", "pubc" + n, "name", c[0], "type", 1, "onlineStatus", "1", "lastOnlineTime", String.valueOf(t0), "thumbUrl", cam, "communityId", "comm1"));
        }
        pubDevices.add(J.o("id", "pubw1", "name", "Weather station", "type", 5, "onlineStatus", "1", "lastOnlineTime", String.valueOf(t0), "communityId", "comm1"));

        // app functions (grid) by category and page
        // category codes are numbers: the app orders the categories by them and names categories "3" and "4" by code
        String[][] cat = {{"fc1", "Access", "1"}, {"fc2", "Property", "2"}, {"fc3", "Life", "3"}};
        for (String[] c : cat) functionCategories.add(J.o("id", c[0], "name", c[1], "code", c[2]));
        String[][] fns = {{"FUN01001", "Visitors", "fc1"}, {"FUN01002", "Open door", "fc1"}, {"FUN01003", "Monitor", "fc1"},
                {"FUN01004", "Parking", "fc1"}, {"FUN01006", "Alarm", "fc1"}, {"FUN01012", "Library", "fc1"},
                {"FUN01008", "Bill payment", "fc2"}, {"FUN01011", "Bulletins", "fc2"}, {"FUN01015", "Call elevator", "fc2"},
                {"FUN02009", "Payment center", "fc2"}, {"FUN02010", "Satisfaction survey", "fc3"}, {"FUN01010", "Housekeeper", "fc3"}};
        // read as FunctionRouter reads them: isVisitorAvailable 1 sends a guest to login (all but Parking),
        // isIdentificationVerify 1 asks for real-name verification first (Library)
        String icon = picture("fun", new Color(0xF57C00));
        n = 0;
        for (String[] f : fns) {
            n++;
            for (String page : new String[]{"HOME", "MINE"}) {
                if (page.equals("MINE") && n > 6) continue;
                JsonObject c = functionCategories.stream().filter(x -> J.s(x, "id").equals(f[2])).findFirst().orElseThrow();
                functions.add(J.o("id", "fn" + n + (page.equals("HOME") ? "" : "m"), "functionCode", f[0], "icon", icon,
                        "link", "", "linkType", 0, "name", f[1], "desc", f[1], "sort", n, "isCustom", 0,
                        "categoryId", f[2], "categoryName", J.s(c, "name"), "tag", "", "isAuth", n <= 6 ? 1 : 0,
                        "isVisitorAvailable", n == 4 ? 0 : 1, "isIdentificationAvailable", 1, "thirdWechatAppletSso", 0,
                        "isIdentificationVerify", n == 6 ? 1 : 0, "appPage", page));
            }
        }
        String[][] comps = {{"HOME", "CAROUSEL"}, {"HOME", "GOLDEN_ZONE"}, {"HOME", "MESSAGE"}, {"HOME", "FAMILY_SCENE"},
                {"HOME", "ACTIVITY"}, {"HOME", "RECOMMENDATION"}, {"MINE", "CAROUSEL"}, {"MINE", "GOLDEN_ZONE"},
                {"MINE", "RESIDENTIAL"}, {"MINE", "MALL"}, {"RECOMMENDATION", "PREFERRED_RECOMMENDATION"},
                {"RECOMMENDATION", "ESTATE_RECOMMENDATION"}};
        n = 0;
        for (String[] c : comps)
            components.add(J.o("id", "cmp" + (++n), "sort", n, "componentCode", c[1], "enable", true, "appPage", c[0],
                    "createdTime", t0, "lastModificationTime", t0));
        // nest the recommendation tabs under the home RECOMMENDATION component
        JsonArray details = new JsonArray();
        for (JsonObject c : components) if ("RECOMMENDATION".equals(J.s(c, "appPage"))) details.add(c);
        components.stream().filter(c -> "RECOMMENDATION".equals(J.s(c, "componentCode"))).forEach(c -> c.add("details", details));

        String[][] bns = {{"Spring garden fair", "HOME"}, {"Smart home week", "HOME"}, {"Member rewards", "MINE"}};
        n = 0;
        for (String[] b : bns) {
            n++;
            banners.add(J.o("id", "bn" + n, "type", "1", "pictureUrl", picture("banner" + n, new Color(0x6A1B9A + n * 0x101010)),
                    "content", b[0], "title", b[0], "linkUrl", baseUrl + "/pages/banner" + n, "linkType", 1,
                    "source", 1, "publishStatus", 1, "appPage", b[1], "communityId", "comm1"));
        }
        String[][] acts = {{"Community clean-up day", "1"}, {"Children's painting class", "1"}, {"Autumn lantern walk", "2"}};
        n = 0;
        for (String[] a : acts) {
            n++;
            activities.add(J.o("id", "act" + n, "code", "ACT" + n, "title", a[0], "brief", a[0], "content", "<p>" + a[0] + "</p>",
                    "contentUrl", baseUrl + "/pages/activity" + n, "pictureUrl", picture("activity" + n, new Color(0x00897B)),
                    "pictureKey", "content/activity" + n + ".png", "startTime", t0 + n * DAY, "endTime", t0 + (n + 2) * DAY,
                    "status", a[1], "communityId", "comm1"));
        }
        Object[][] adv = {{"Launch screen", 0}, {"Login screen", 1}, {"Home popup", 2}, {"News feed", 3}};
        n = 0;
        for (Object[] a : adv) {
            n++;
            ads.add(J.o("id", "ad" + n, "name", a[0], "pictureKey", "content/ad" + n + ".png",
                    "pictureUrl", picture("ad" + n, new Color(0xC62828)), "linkUrl", baseUrl + "/pages/ad" + n,
                    "type", a[1], "linkType", 1, "isTop", n == 1 ? 1 : 0, "submitTime", t0 - n * HOUR));
        }
        String[][] bul = {{"Water supply maintenance", "Water will be off on Saturday 9:00-12:00."}, {"Lift inspection", "Lifts in Building 2 are inspected next week."}};
        n = 0;
        for (String[] b : bul) {
            n++;
            bulletins.add(J.o("id", "bu" + n, "code", "BU" + n, "isTop", n == 1 ? 1 : 0, "title", b[0], "content", b[1],
                    "createTime", t0 - n * DAY, "brief", b[1], "communityId", "comm1"));
        }
        Object[][] gds = {{"Rice 5kg", 39.9f}, {"Olive oil 1L", 59.0f}, {"Smart bulb", 29.9f}};
        n = 0;
        for (Object[] g : gds) {
            n++;
            goods.add(J.o("id", "g" + n, "name", g[0], "picture", picture("goods" + n, new Color(0x8D6E63)), "price", g[1],
                    "salesCount", 100L * n, "detailUrl", baseUrl + "/pages/goods" + n));
        }
        Object[][] est = {{"Riverside Towers", "Guangzhou", "18000"}, {"Harbour View", "Shenzhen", "52000"}, {"Lakeside Villas", "Fuzhou", "21000"}};
        n = 0;
        for (Object[] e : est) {
            n++;
            JsonArray labels = new JsonArray();
            labels.add("New");
            labels.add("Metro");
            estates.add(J.o("id", "es" + n, "picture", picture("estate" + n, new Color(0x5D4037)), "address", e[0] + " Road",
                    "city", e[1], "labels", labels, "price", e[2], "appletLink", "", "saleStatus", "1", "name", e[0]));
        }
        for (String type : new String[]{"newcomer_guidance", "identify_apartment"})
            for (int i = 1; i <= 2; i++) picture("guide-" + type + "-" + i, new Color(0x37474F));
        whitelists.add(J.o("url", baseUrl));
        whitelists.add(J.o("url", "https://mall.example"));
        convention = J.o("id", "cv1", "linkUrl", baseUrl + "/pages/forum-convention");
        themes.add(J.o("id", "th1", "resourceId", "res1", "deviceType", 0, "os", 0, "resourceName", "Spring theme",
                "remark", "seasonal", "versionCode", "1", "startTime", t0 - DAY, "endTime", t0 + 30 * DAY, "name", "spring",
                "tag", "season", "whiteList", new JsonArray()));
        communityConfigs.add(J.o("id", "cc1", "communityId", "comm1", "configCode", "VISITOR_MAX_DAYS", "name", "Visitor pass days",
                "values", "7", "isEnable", 1, "createTime", t0, "updateTime", t0, "updateUser", "system"));
        communityConfigs.add(J.o("id", "cc2", "communityId", "comm1", "configCode", "FACE_ACCESS", "name", "Face access",
                "values", "1", "isEnable", 1, "createTime", t0, "updateTime", t0, "updateUser", "system"));
        // the door's unlock modes (face, QR pass) and whether an undelivered home is refused access, as a JSON text
        communityConfigs.add(J.o("id", "cc3", "communityId", "comm1", "configCode", "SPWC001", "name", "Door access modes",
                "values", "{\"faceEnable\":\"1\",\"qrCodeEnable\":\"1\",\"accessDenied\":\"0\"}", "isEnable", 1,
                "createTime", t0, "updateTime", t0, "updateUser", "system"));

        // releases: one app build and one H5 bundle (a real zip, with its md5)
        publishApp("1.0.0", 1, false, "First release");
        publishH5("1.0.1", 2, 1, "Web pages for the first release");
    }

    /** Stores an app build (an APK-sized file) and lists it, with its md5, as an Android release. */
    void publishApp(String versionName, int versionCode, boolean force, String notes) {
        byte[] apk = ("stand-in apk " + versionName + " " + now() + "\n").repeat(8192).getBytes(StandardCharsets.UTF_8); // about 230 KB, as a build is large
        String key = "releases/app-" + versionName + ".apk";
        StoredObject apkObj = putObject(PUBLIC_BUCKET, key, apk, "application/vnd.android.package-archive");
        long t = now();
        appReleases.add(J.o("id", id("v"), "versionName", versionName, "versionCode", versionCode, "url", objectUrl(PUBLIC_BUCKET, key),
                "appId", "10000101", "isForce", force ? 1 : 0, "updateTime", t, "updateContent", notes, "createTime", t,
                "createUser", "system", "updateUser", "system", "os", 0, "appName", "Home", "whiteListEnable", false,
                "packageName", "com.itgreal.home", "packageDownloadUrl", objectUrl(PUBLIC_BUCKET, key),
                "md5", apkObj.md5()));
    }

    private String pulse() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 8; i++) b.append(i == 0 ? "" : ",").append(300 + rnd.nextInt(1400));
        return b.toString();
    }

    /** Builds a web bundle zip (index.html and version.txt), stores it and lists it as the newest H5 release. */
    JsonObject publishH5(String versionName, int versionCode, int minAppVersionCode, String notes) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bos)) {
                zip.putNextEntry(new ZipEntry("itg-vue-compress/index.html"));
                zip.write(("<!doctype html><html><head><meta charset=\"utf-8\"><title>Home " + versionName + "</title></head>"
                        + "<body><div id=\"app\">Home web pages " + versionName + "</div>"
                        + "<script>function excJSAction(action,data){}</script></body></html>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("itg-vue-compress/version.txt"));
                zip.write(("{\"versionCode\":" + versionCode + "}").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            String key = "releases/h5-" + versionName + ".zip";
            StoredObject o = putObject(PUBLIC_BUCKET, key, bos.toByteArray(), "application/zip");
            long t = now();
            JsonObject item = J.o("id", id("h5"), "appId", "10000101", "updateContent", notes, "url", objectUrl(PUBLIC_BUCKET, key),
                    "urlKey", key, "md5", o.md5(), "versionName", versionName, "versionCode", versionCode,
                    "androidAppVersionCode", minAppVersionCode, "iosAppVersionCode", minAppVersionCode, "createTime", t,
                    "updateTime", t, "createUser", "system", "createUserId", "0", "updateUser", "system", "updateUserId", "0",
                    "optlock", 0);
            h5Bundles.add(item);
            return item;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }
}
