// Stands in for: the outside clouds the app and its SDKs call besides the SaaS backend:
//  - the IR-code cloud (rcsBaseUrl; envelope {errorCode:null, message, data}), under /ir/...;
//  - the EZVIZ open API (form posts under /api/lapp/...; envelope {code:"200", msg, data}), acting
//    on the cameras it knows with access tokens issued by /smarthome/custom/token;
//  - the vendor RTC/IoT cloud's REST side: OAuth token (password and refresh_token grants),
//    app/user/updateIsTrtcType, v1/api/user, v1/api/user/token, v1/api/call, v1/api/user/callRegain,
//    v1/api/device/manage/action (unlocks recorded), and the IoT Explorer tokenapi/appapi Actions
//    (signed with the app's AppSecret). Incoming calls from a door station go out through the
//    push websocket (PushSocket); the app's TALK on such a call is answered with the connected
//    call (status 2 with the TRTC room);
//  - the analytics collector (/api/sdk/v2/batch_messages), which keeps and counts the batches.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static stubs.server.Router.Auth;
import static stubs.server.Router.Codes;
import static stubs.server.Router.Fail;
import static stubs.server.Router.Flavor;
import static stubs.server.Router.J;
import static stubs.server.Router.Paged;
import static stubs.server.Router.Raw;
import static stubs.server.Router.Req;

final class CloudHandlers {

    private CloudHandlers() {}

    static void register(Router rt, State s, PushSocket push) {
        // IR-code cloud
        rcs(rt, s, "/ir/productTypes", r -> Paged.of(s.rcsProductTypes, r));
        rcs(rt, s, "/ir/brands", r -> {
            String type = deviceType(s, r.str("deviceTypeId"));
            return J.array(s.rcsBrands.stream().filter(b -> type == null || type.equals(J.s(b, "deviceTypeId")))
                    .map(b -> J.o("brandId", J.s(b, "brandId"), "name", J.s(b, "name"), "enName", J.s(b, "enName"))).toList());
        });
        rcs(rt, s, "/ir/remotes", r -> {
            String city = r.str("cityName");
            return J.array(s.rcsRemotes.stream().filter(x -> city == null || city.isEmpty() || city.equals(J.s(x, "cityName")))
                    .map(x -> J.obj(x, "remoteController")).toList());
        });
        rcs(rt, s, "/ir/testCodes", r -> testCodes(s, r));
        rcs(rt, s, "/ir/templates", r -> J.array(s.irTemplates.stream()
                .map(t -> J.o("templatedId", J.s(t, "templateId"), "templatedName", J.s(t, "templateName"))).toList()));
        rcs(rt, s, "/ir/templates/{id}", r -> {
            JsonObject t = s.irTemplates.stream().filter(x -> r.var("id").equals(J.s(x, "templateId"))).findFirst()
                    .orElseThrow(() -> new Fail(Codes.NOT_FOUND, "no such template", 404, "templateId"));
            return J.o("requestId", s.hex(16), "errors", new JsonArray(), "templateId", J.s(t, "templateId"),
                    "templateName", J.s(t, "templateName"), "keys", t.get("keys"));
        });
        // EZVIZ open API
        ys(rt, s, "/api/lapp/device/encrypt/off", (r, cam) -> {
            String code = r.str("validateCode");
            if (code == null || !code.equalsIgnoreCase(J.s(cam, "validateCode"))) throw new Fail("20010", "The verification code is wrong.");
            cam.addProperty("encrypt", 0);
            return null;
        });
        ys(rt, s, "/api/lapp/device/encrypt/on", (r, cam) -> {
            cam.addProperty("encrypt", 1);
            return null;
        });
        ys(rt, s, "/api/lapp/device/scene/switch/status", (r, cam) -> J.o("deviceSerial", J.s(cam, "deviceSerial"),
                "channelNo", J.i(cam, "channelNo"), "enable", J.i(cam, "sceneEnable")));
        ys(rt, s, "/api/lapp/device/scene/switch/set", (r, cam) -> {
            cam.addProperty("sceneEnable", flag(r, "enable"));
            return null;
        });
        ys(rt, s, "/api/lapp/device/mobile/status/get", (r, cam) -> J.o("deviceSerial", J.s(cam, "deviceSerial"),
                "channelNo", J.i(cam, "channelNo"), "enable", J.i(cam, "mobileEnable")));
        ys(rt, s, "/api/lapp/device/mobile/status/set", (r, cam) -> {
            cam.addProperty("mobileEnable", flag(r, "enable"));
            return null;
        });
        ys(rt, s, "/api/lapp/device/capacity", (r, cam) -> J.o("ptzCloseScene", J.i(cam, "ptzCloseScene"), "supportPtz", 1,
                "supportMirror", 1, "supportEncrypt", 1));
        ys(rt, s, "/api/lapp/device/ptz/mirror", (r, cam) -> {
            String c = r.str("command");
            String mode = switch (c == null ? "" : c) {
                case "0", "UpDown" -> "UpDown";
                case "1", "LeftRight" -> "LeftRight";
                case "2", "Center" -> "Center";
                default -> throw new Fail("10001", "Invalid parameter: command");
            };
            cam.addProperty("mirror", mode);
            return null;
        });
        // vendor RTC / IoT cloud
        rt.add("POST", "/auth/oauth/token", Flavor.RAW, Auth.NONE, r -> oauthToken(s, r));
        rt.add("PUT", "/app/user/updateIsTrtcType/{type}", Flavor.RTC, Auth.NONE, r -> {
            JsonObject t = oauthUser(s, r);
            t.addProperty("trtc", "1".equals(r.var("type")));
            return true;
        });
        rt.add("GET", "/v1/api/user", Flavor.RTC, Auth.NONE, r -> talkbackLogin(s, r, true));
        rt.add("GET", "/v1/api/user/token", Flavor.RTC, Auth.NONE, r -> talkbackLogin(s, r, false));
        rt.add("POST", "/v1/api/call", Flavor.RTC, Auth.NONE, r -> call(s, push, r));
        rt.add("POST", "/v1/api/user/callRegain", Flavor.RTC, Auth.NONE, r -> {
            oauthUser(s, r);
            String session = r.str("sessionId"), caller = r.str("callerId");
            for (int i = s.rtcCalls.size() - 1; i >= 0; i--) {
                JsonObject c = s.rtcCalls.get(i);
                if ((session != null && session.equals(J.s(c, "sessionId"))) || (caller != null && caller.equals(J.s(c, "callerId"))))
                    return J.obj(c, "callMessage");
            }
            return null;
        });
        rt.add("POST", "/v1/api/device/manage/action", Flavor.RTC, Auth.NONE, r -> deviceAction(s, r));
        rt.add("POST", "/api/exploreropen/tokenapi", Flavor.RAW, Auth.NONE, r -> explorer(s, r));
        rt.add("POST", "/api/exploreropen/appapi", Flavor.RAW, Auth.NONE, r -> explorer(s, r));
        // analytics collector
        rt.add("POST", "/api/sdk/v2/batch_messages", Flavor.RAW, Auth.NONE, r -> analytics(s, r));
    }

    // ---- IR-code cloud --------------------------------------------------------------------------

    private static void rcs(Router rt, State s, String path, Router.Handler h) {
        rt.add("GET", path, Flavor.RCS, Auth.NONE, r -> {
            String auth = r.header("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth;
            // SYS_0051 makes the app fetch a new IR-cloud token
            if (!SmartHomeHandlers.validRcsToken(s, token)) throw new Fail("SYS_0051", "IR cloud token missing or expired", 401, null);
            return h.handle(r);
        });
    }

    /** A device type given as its id or its name (STB, TV, AC...). */
    private static String deviceType(State s, String given) {
        if (given == null || given.isEmpty()) return null;
        for (JsonObject t : s.rcsProductTypes)
            if (given.equals(J.s(t, "deviceTypeId")) || given.equalsIgnoreCase(J.s(t, "originDeviceTypeId"))) return J.s(t, "deviceTypeId");
        throw new Fail(Codes.BAD_PARAM, "unknown device type", 400, "deviceTypeId");
    }

    private static Object testCodes(State s, Req r) {
        String type = deviceType(s, r.str("deviceTypeId"));
        String brand = r.str("brandId"), sp = r.str("serviceProviderId"), region = r.str("regionId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : s.rcsRemotes) {
            if (type != null && !type.equals(J.s(x, "deviceTypeId"))) continue;
            if (brand != null && !brand.isEmpty() && !brand.equals(J.s(x, "brandId"))) continue;
            if (sp != null && !sp.isEmpty() && !sp.equals(J.s(x, "serviceProviderId"))) continue;
            if (region != null && !region.isEmpty() && !region.equals(J.s(x, "regionId"))) continue;
            out.add(J.o("brandRemoteRelId", "brr-" + J.s(x, "remoteId"), "deviceTypeId", J.s(x, "deviceTypeId"), "brandId", J.s(x, "brandId"),
                    "spRemoteRelId", J.s(x, "serviceProviderId") == null ? null : "spr-" + J.s(x, "remoteId"), "regionId", J.s(x, "regionId"),
                    "serviceProviderId", J.s(x, "serviceProviderId"), "rank", J.s(x, "rank"), "remoteId", J.s(x, "remoteId"),
                    "remoteController", J.obj(x, "remoteController")));
        }
        out.sort((a, b) -> J.s(a, "rank").compareTo(J.s(b, "rank")));
        return J.array(out);
    }

    // ---- EZVIZ ----------------------------------------------------------------------------------

    interface CameraHandler { Object handle(Req r, JsonObject camera) throws Exception; }

    private static void ys(Router rt, State s, String path, CameraHandler h) {
        rt.add("POST", path, Flavor.YS, Auth.NONE, r -> {
            String token = r.str("accessToken");
            Long exp = token == null ? null : s.ysTokens.get(token);
            if (exp == null || exp < State.now()) throw new Fail("10002", "accessToken is invalid or expired.");
            String serial = r.str("deviceSerial");
            if (serial == null || serial.isEmpty()) throw new Fail("10001", "Invalid parameter: deviceSerial");
            if (!serial.matches("[A-Za-z0-9]{5,20}")) throw new Fail("20014", "deviceSerial is invalid.");
            JsonObject cam = s.cameras.get(serial.toUpperCase());
            if (cam == null) throw new Fail("20002", "The device does not exist.");
            return h.handle(r, cam);
        });
    }

    private static int flag(Req r, String k) {
        Integer v = r.integer(k);
        if (v == null || (v != 0 && v != 1)) throw new Fail("10001", "Invalid parameter: " + k);
        return v;
    }

    // ---- vendor RTC cloud -----------------------------------------------------------------------

    private static Object oauthToken(State s, Req r) {
        String basic = r.header("Authorization");
        // Any Authorization header that starts with "Basic " is accepted here, and the client id
        // and secret inside it are never checked. An OAuth 2.0 token endpoint authenticates the
        // client before it issues tokens.
        if (basic == null || !basic.startsWith("Basic ")) return rtcError(401, "client credentials required");
        String tenant = r.header("TENANT-ID");
        if (tenant != null && !tenant.equals("1")) return rtcError(401, "unknown tenant");
        String grant = r.str("grant_type");
        JsonObject info;
        if ("password".equals(grant)) {
            String name = r.str("username"), pwd = r.str("password");
            State.User u = s.userByPhone(name);
            if (u == null) return rtcError(401, "user not found");
            if (pwd == null || pwd.isEmpty()) return rtcError(401, "password required");
            // The password is never compared with the user's own. Only its form is checked: it
            // must be Base64 of a whole number of 16-byte blocks. So any such text signs in as the
            // user found by the phone number, whereas a real password grant rejects wrong
            // credentials.
            if (!isCipherText(pwd)) return rtcError(401, "the password must be sent AES-encrypted");
            info = J.o("userId", u.id, "account", name, "nickname", u.nickName);
        } else if ("refresh_token".equals(grant)) {
            String access = s.oauthRefresh.remove(r.str("refresh_token"));
            JsonObject old = access == null ? null : s.oauthTokens.remove(access);
            if (old == null) return rtcError(401, "invalid refresh token");
            info = J.o("userId", J.s(old, "userId"), "account", J.s(old, "account"), "nickname", J.s(old, "nickname"));
        } else {
            return rtcError(400, "unsupported grant_type");
        }
        String access = s.hex(32), refresh = s.hex(32);
        long ttl = s.nextOauthTtl != null ? s.nextOauthTtl * 1000 : 12 * State.HOUR;
        s.nextOauthTtl = null;
        info.addProperty("expires", State.now() + ttl);
        s.oauthTokens.put(access, info);
        s.oauthRefresh.put(refresh, access);
        int numericId = Math.abs(J.s(info, "userId").hashCode() % 1_000_000);
        return J.o("access_token", access, "expires_in", ttl / 1000, "token_type", "bearer", "refresh_token", refresh,
                "user_info", J.o("id", numericId, "createTime", State.now(), "enabled", true, "account", J.s(info, "account"),
                        "nickname", J.s(info, "nickname"), "online", "1", "level", 1, "visible", true, "muted", false, "verified", true),
                "tenantId", "1", "accountName", J.s(info, "account"), "status", 0, "valid", true);
    }

    private static Raw rtcError(int status, String msg) { return Raw.json(status, J.o("code", 1, "msg", msg)); }

    /** Base64 of whole AES blocks, as the app's AES cipher writes. */
    private static boolean isCipherText(String text) {
        try {
            int n = Base64.getDecoder().decode(text).length;
            return n > 0 && n % 16 == 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The OAuth session of a request: "Bearer <access>" or "Basic base64(<access>:<status>)". */
    private static JsonObject oauthUser(State s, Req r) {
        String auth = r.header("Authorization");
        String token = null;
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) token = auth.substring(7).trim();
        else if (auth != null && auth.startsWith("Basic ")) {
            try {
                String plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                token = plain.contains(":") ? plain.substring(0, plain.indexOf(':')) : plain;
            } catch (IllegalArgumentException ignored) {
                // not base64
            }
        }
        JsonObject t = token == null ? null : s.oauthTokens.get(token);
        if (t == null || J.l(t, "expires") < State.now()) throw new Fail("401", "not signed in to the RTC cloud", 401, null);
        return t;
    }

    private static Object talkbackLogin(State s, Req r, boolean register) {
        JsonObject owner = oauthUser(s, r);
        String id = r.str("registerId");
        if (id == null || id.isEmpty()) throw new Fail("400", "registerId required", 400, "registerId");
        String rtcType = r.str("rtcType");
        if (rtcType != null && !rtcType.equals("TRTC")) throw new Fail("400", "unsupported rtcType", 400, "rtcType");
        JsonObject u = s.talkbackUsers.get(id);
        if (u == null) {
            if (!register) throw new Fail("404", "register the user first", 404, "registerId");
            u = J.o("userId", "tb" + s.digits(8), "registerId", id, "owner", J.s(owner, "userId"));
            s.talkbackUsers.put(id, u);
        }
        String token = s.hex(32);
        // expireAt is in seconds
        long expireAt = (State.now() + (s.nextTalkbackTtl != null ? s.nextTalkbackTtl * 1000 : 2 * State.HOUR)) / 1000;
        s.nextTalkbackTtl = null;
        u.addProperty("token", token);
        u.addProperty("expireAt", expireAt);
        return register ? J.o("userId", J.s(u, "userId"), "token", token, "expireAt", expireAt) : J.o("token", token, "expireAt", expireAt);
    }

    private static Object call(State s, PushSocket push, Req r) {
        JsonObject owner = oauthUser(s, r);
        JsonObject msg = r.bodyJson();
        if (J.s(msg, "msgType") == null) throw new Fail("400", "msgType required", 400, "msgType");
        msg.addProperty("msgId", s.hex(16));
        if (!msg.has("ts")) msg.addProperty("ts", State.now());
        JsonObject rec = J.o("callerId", J.s(owner, "userId"), "deviceName", J.s(msg, "deviceName"), "message", msg, "time", State.now());
        // the payload carries the RPC {clientToken, method, params}, Base64-encoded; keep its session for callRegain
        String payload = J.s(msg, "payload");
        if (payload != null) {
            try {
                JsonObject rpc = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(payload), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject params = J.obj(rpc, "params");
                String session = J.s(params, "sessionid");
                J.put(rec, "method", J.s(rpc, "method"));
                J.put(rec, "sessionId", session);
                rec.add("callMessage", J.o("sessionId", session, "method", J.s(rpc, "method"), "data", params));
                JsonObject talker = talkbackByToken(s, J.s(rpc, "clientToken"));
                JsonObject invite = s.rtcCalls.stream().filter(c -> "INVITE".equals(J.s(c, "method")) && session != null
                        && session.equals(J.s(c, "sessionId"))).findFirst().orElse(null);
                // the door station answers a TALK on its call: the call is connected, with the room to enter
                if ("TALK".equals(J.s(rpc, "method")) && talker != null && invite != null) {
                    // UserSig is random hex and SdkAppId is a fixed number. A real TRTC UserSig is
                    // a signature computed with the application's secret key, so a TRTC server
                    // would not accept this value.
                    JsonObject room = J.o("SdkAppId", 1400000001, "UserId", J.s(talker, "userId"), "UserSig", s.hex(48), "StrRoomId", "room-" + session);
                    push.push(J.s(talker, "userId"), callMessage(J.s(invite, "deviceName"), J.o("_sys_video_call_status", 2, "call_result", 0,
                            "sessionid", session, "talk_user", J.s(params, "talk_user"), "timeout_talk", 90, "trtcParam", room.toString())));
                }
            } catch (RuntimeException ignored) {
                // a payload that is not an encoded RPC is kept as it is
            }
        }
        s.rtcCalls.add(rec);
        return msg;
    }

    private static Object deviceAction(State s, Req r) {
        JsonObject owner = oauthUser(s, r);
        String device = r.str("deviceId"), action = r.str("actionId");
        if (device == null || device.isEmpty()) throw new Fail("400", "deviceId required", 400, "deviceId");
        if (action == null || action.isEmpty()) throw new Fail("400", "actionId required", 400, "actionId");
        JsonObject rec = J.o("userId", J.s(owner, "userId"), "productId", r.str("productId"), "deviceId", device, "actionId", action,
                "inputParams", r.object("inputParams"), "rtcType", r.str("rtcType"), "time", State.now());
        s.rtcActions.add(rec);
        if ("unlock_door".equals(action)) {
            State.User u = s.users.get(J.s(owner, "userId"));
            s.unlocks.add(J.o("id", s.id("ul"), "userId", J.s(owner, "userId"), "deviceId", device, "by", "rtc", "time", State.now()));
            s.message(u, "notify", 1, "Door opened", "The door of " + device + " was opened from a call.", "DOOR_UNLOCKED", null);
        }
        return J.o("result", "success", "actionId", action);
    }

    static JsonObject talkbackByToken(State s, String token) {
        for (JsonObject u : s.talkbackUsers.values())
            if (token != null && token.equals(J.s(u, "token")) && J.l(u, "expireAt") * 1000 > State.now()) return u;
        return null;
    }

    /** The talkback user ids registered by the account with this phone. */
    static List<String> talkbackIdsOf(State s, String phone) {
        State.User owner = s.userByPhone(phone);
        List<String> ids = new ArrayList<>();
        if (owner != null)
            for (JsonObject u : s.talkbackUsers.values()) if (owner.id.equals(J.s(u, "owner"))) ids.add(J.s(u, "userId"));
        return ids;
    }

    /** A door station's call to the account with this phone: the invite pushed to its apps. Null when none listens. */
    static String ringFromDevice(State s, PushSocket push, String phone, String deviceId) {
        String session = s.hex(16);
        int reached = 0;
        for (String id : talkbackIdsOf(s, phone))
            reached += push.push(id, callMessage(deviceId, J.o("_sys_video_call_status", 1, "call_result", 0, "sessionid", session,
                    "_sys_userid", deviceId, "timeout_call", 60, "timeout_talk", 90)));
        if (reached == 0) return null;
        s.rtcCalls.add(J.o("sessionId", session, "deviceName", deviceId, "method", "INVITE", "callee", phone, "time", State.now(),
                "callMessage", J.o("sessionId", session, "method", "INVITE")));
        return session;
    }

    /** The CallMessage a push carries: the device and its call data (deviceData). */
    private static JsonObject callMessage(String deviceId, JsonObject data) {
        String[] pd = deviceId.split("/", 2);
        return J.o("productId", pd[0], "deviceName", pd.length > 1 ? pd[1] : pd[0], "deviceId", deviceId, "notifySource", 2,
                "deviceAlias", "Door/" + deviceId, "deviceData", data);
    }

    private static Object explorer(State s, Req r) {
        String requestId = r.str("RequestId") == null ? s.hex(16) : r.str("RequestId");
        JsonObject result = J.o("RequestId", requestId);
        JsonObject u = talkbackByToken(s, r.str("AccessToken"));
        String action = r.str("Action");
        String secret = s.iotApps.get(r.str("AppKey"));
        Long nonce = r.lng("Nonce"), time = r.lng("Timestamp");
        if (secret == null) {
            result.add("Error", J.o("Code", "InvalidParameterValue.AppKeyNotExist", "Message", "unknown AppKey"));
        } else if (nonce == null || nonce <= 0 || time == null || Math.abs(time - State.now() / 1000) > 300) {
            result.add("Error", J.o("Code", "InvalidParameter", "Message", "Nonce must be a positive integer and Timestamp the current time in seconds"));
        } else if (!sign(r.bodyJson(), secret).equals(r.str("Signature"))) {
            result.add("Error", J.o("Code", "AuthFailure.SignatureFailure", "Message", "the signature does not match"));
        } else if (u == null) {
            result.add("Error", J.o("Code", "InvalidAccessToken", "Message", "the access token is invalid or expired"));
        } else if ("AppGetDeviceData".equals(action)) {
            String key = r.str("ProductId") + "/" + r.str("DeviceName");
            result.addProperty("Data", deviceData(s, key).toString());
        } else if ("AppControlDeviceData".equals(action)) {
            String key = r.str("ProductId") + "/" + r.str("DeviceName");
            JsonObject data = deviceData(s, key);
            JsonObject change = r.object("Data");
            if (change == null) {
                result.add("Error", J.o("Code", "InvalidParameter", "Message", "Data must be a JSON object"));
            } else {
                for (Map.Entry<String, JsonElement> e : change.entrySet()) data.add(e.getKey(), J.o("Value", e.getValue(), "LastUpdate", State.now()));
                s.rtcActions.add(J.o("device", key, "control", change, "userId", J.s(u, "owner"), "time", State.now()));
            }
        } else if ("App::IotRTC::CallDevice".equals(action)) {
            String dev = r.str("DeviceId");
            if (dev == null || dev.isEmpty()) {
                result.add("Error", J.o("Code", "InvalidParameter", "Message", "DeviceId required"));
            } else {
                // As in the TALK answer in call, the room's UserSig is random hex rather than a
                // signed TRTC ticket.
                JsonObject room = J.o("SdkAppId", 1400000001, "UserId", J.s(u, "userId"), "UserSig", s.hex(48), "StrRoomId", "room-" + s.hex(8));
                s.rtcCalls.add(J.o("callerId", J.s(u, "owner"), "deviceName", dev, "method", "CallDevice", "room", room, "time", State.now()));
                result.add("TRTCParams", room);
            }
        } else {
            result.add("Error", J.o("Code", "InvalidAction", "Message", "unknown Action " + action));
        }
        return Raw.json(200, J.o("code", 0, "msg", "", "data", result));
    }

    /** A device's properties as the app API gives them: {name: {Value, LastUpdate}}. */
    private static JsonObject deviceData(State s, String key) {
        return s.iotDeviceData.computeIfAbsent(key, k -> J.o("door_status", J.o("Value", 0, "LastUpdate", State.now()),
                "online", J.o("Value", 1, "LastUpdate", State.now())));
    }

    /** The app API signature: the parameters but Signature sorted by name as k=v&..., HMAC-SHA1 with the AppSecret, Base64. */
    private static String sign(JsonObject params, String secret) {
        StringBuilder text = new StringBuilder();
        for (String k : new java.util.TreeSet<>(params.keySet())) {
            if (k.equals("Signature")) continue;
            if (text.length() > 0) text.append('&');
            text.append(k).append('=').append(J.s(params, k));
        }
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- analytics ------------------------------------------------------------------------------

    private static Object analytics(State s, Req r) {
        JsonObject body = r.bodyJson();
        String key = J.s(body, "write_key");
        String token = r.header("token");
        if (key == null || key.isEmpty()) return Raw.json(400, J.o("code", 1, "msg", "write_key required"));
        if (token != null && !token.equals(key)) return Raw.json(401, J.o("code", 1, "msg", "token does not match write_key"));
        JsonArray messages = J.arr(body, "messages");
        if (messages == null) return Raw.json(400, J.o("code", 1, "msg", "messages required"));
        String requestId = J.s(body, "request_id");
        boolean seen = requestId != null && s.analyticsBatches.stream().anyMatch(b -> requestId.equals(J.s(b, "request_id")));
        if (!seen) {
            body.addProperty("client_id", r.header("client_id"));
            body.addProperty("received", State.now());
            s.analyticsBatches.add(body);
            s.analyticsMessages += messages.size();
        }
        return Raw.json(200, J.o("code", 0, "msg", "ok", "accepted", seen ? 0 : messages.size()));
    }
}
