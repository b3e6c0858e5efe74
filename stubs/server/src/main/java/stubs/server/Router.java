// Stands in for: the HTTP front of every backend the app talks to (SaaS REST API, IR-code cloud,
// EZVIZ open API, S3-style object store, analytics collector, vendor RTC/IoT cloud, LAN gateway).
// It matches a request to a handler, reads JSON bodies and query strings, and writes each
// backend's own reply envelope.
//
// Paths that the app's code names are served as named (see /work/shared/gaps/endpoints.txt).
// Paths ADDED here, in the code's own scheme, where the first commit lost the client function:
//   SaaS smart home (Authorization or gateway Auth):
//     GET  /smarthome/devices                  paged list; query zoneId, sn, isAttention, isOrder, zoneIdAbsent, page, size
//     POST /smarthome/devices                  create (GHChangeDeviceInfoP fields, + validateCode for an EZVIZ camera)
//                                              -> GHCreateDeviceQ {device}
//     GET  /smarthome/devices/binded           query productId, address -> GHCheckBindedDeviceQ {success: already bound}
//     GET  /smarthome/devices/status           query address[] -> GHGetDeviceStatusQ {deviceStatus:[{address, status}]}
//     GET|PUT|DELETE /smarthome/devices/{id}   one device; PUT merges the given fields
//     POST /smarthome/devices/{id}/control     {identifier, value} or {controls:[{address,identifier,value}]}; recorded
//     PUT  /smarthome/devices/order            {zoneId?, deviceIdList:[...]}
//     GET|POST /smarthome/devices/properties/realtime  {properties:[{address,identifier}]} -> {deviceProperty:[...]}
//     GET  /smarthome/zones                    paged list; query isOrder, getDeviceNum, page, size
//     POST /smarthome/zones                    {name, floor} -> the zone
//     PUT|DELETE /smarthome/zones/{id}         PUT {name, floor}
//     PUT  /smarthome/zones/order              {zoneIdList:[...]}
//     GET  /smarthome/scenes                   paged list; query isAttention, zoneId, isOrder, zoneIdAbsent, page, size
//     POST /smarthome/scenes                   GHScene fields -> the scene
//     GET|PUT|DELETE /smarthome/scenes/{id}
//     POST /smarthome/scenes/{id}/control      runs the scene's actions (recorded, device properties set)
//     PUT  /smarthome/scenes/order             {zoneId?, sceneIdList:[...]}
//     GET  /smarthome/gateways                 paged list of the home's gateways (GHGateway)
//     GET  /smarthome/gateways/{sn}            one gateway (GHGateway)
//     GET  /smarthome/gateway/id               {sn} of the current home's gateway (GHGetGatewayIdQ)
//     GET  /smarthome/physicalDevices          {physicalDevices:[...]}; query address[], parent, details
//     GET  /smarthome/products                 {products:[...]}; query productIds[]
//     GET  /smarthome/products/categories      paged GHProductCategory
//     GET  /smarthome/rcs/token                GHRcsToken {accessToken, expired}; query isUpdate
//     GET  /users/messages                     paged GHMessage; query page, size, type, msgType, excludeMessageCodeList
//     GET  /users/messages/unread              GHUnReadInfos {totalCount, elements}; query messageCatagories
//     PUT  /users/messages/{id}/read           marks one message read
//   IR-code cloud (envelope {errorCode:null, message, data}; Authorization: Bearer <rcs token>):
//     GET  /ir/productTypes                    paged GHRcsProduct
//     GET  /ir/brands                          query deviceTypeId -> [GHBrand]
//     GET  /ir/remotes                         query cityName -> [GHRemoteController]
//     GET  /ir/testCodes                       query deviceTypeId, brandId, serviceProviderId, regionId -> [GHRemoteTestCode]
//     GET  /ir/templates                       -> [GHIrTemplates]
//     GET  /ir/templates/{id}                  -> GHIrTemplatesDetail
//   Video: GET /live/{deviceId}/{streamCode}.flv   the path an IPC stream reply gives; live until stopped or expired
// The vendor RTC cloud's push websocket is served by PushSocket at the front, at /iotstudio_v2_weapp_1.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Router implements HttpHandler {

    /** Which backend's reply envelope a route writes. */
    enum Flavor { SAAS, RCS, YS, RTC, RAW }

    /** Who must be signed in: nobody, a SaaS user, or a SaaS user or the LAN gateway's Auth token. */
    enum Auth { NONE, USER, USER_OR_GATEWAY }

    interface Handler { Object handle(Req r) throws Exception; }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private record Route(String method, String[] parts, Flavor flavor, Auth auth, Handler h) {}

    private final List<Route> routes = new ArrayList<>();
    private final State state;

    Router(State state) { this.state = state; }

    void add(String method, String pattern, Flavor flavor, Auth auth, Handler h) {
        routes.add(new Route(method, split(pattern), flavor, auth, h));
    }

    void saas(String method, String pattern, Handler h) { add(method, pattern, Flavor.SAAS, Auth.USER, h); }

    void open(String method, String pattern, Handler h) { add(method, pattern, Flavor.SAAS, Auth.NONE, h); }

    private static String[] split(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/", -1);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (ObjectStore.isStorePath(state, r.path)) {
                send(ex, ObjectStore.handle(state, r));
                return;
            }
            String[] parts = split(r.path);
            Route best = null;
            int bestScore = -1;
            boolean pathKnown = false;
            Map<String, String> bestVars = null;
            for (Route rt : routes) {
                Map<String, String> vars = match(rt.parts, parts);
                if (vars == null) continue;
                pathKnown = true;
                if (!rt.method.equals(r.method)) continue;
                int score = 0;
                for (String s : rt.parts) if (!s.startsWith("{")) score++;
                if (score > bestScore) { best = rt; bestScore = score; bestVars = vars; }
            }
            if (best == null) {
                Raw raw = Raw.text(pathKnown ? 405 : 404, (pathKnown ? "method not allowed: " : "no such path: ") + r.method + " " + r.path);
                send(ex, raw);
                return;
            }
            r.vars.putAll(bestVars);
            Object result;
            try {
                synchronized (state) {
                    for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                        state.lastHeaders.put(h.getKey().toLowerCase(), h.getValue().get(0));
                    authorize(best.auth, r);
                    result = best.h.handle(r);
                }
            } catch (Fail f) {
                send(ex, envelopeError(best.flavor, f));
                return;
            }
            send(ex, envelope(best.flavor, result));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, Raw.text(500, "stub server error: " + e));
        }
    }

    private void authorize(Auth auth, Req r) {
        if (auth == Auth.NONE) {
            r.user = state.userForToken(r.header("Authorization"));
            return;
        }
        String token = r.header("Authorization");
        if (auth == Auth.USER_OR_GATEWAY) {
            String gw = r.header("Auth");
            Long until = gw == null ? null : state.gateway.tokens.get(gw);
            if (until != null && until > State.now()) {
                r.gatewayAuth = true;
                r.user = state.userForToken(token);
                return;
            }
            if (gw != null && !gw.isEmpty() && state.userForToken(token) == null)
                throw new Fail(Codes.GATEWAY_TOKEN_INVALID, "gateway token unknown or expired; log in to the gateway again");
        }
        if (token == null || token.isEmpty()) throw new Fail(Codes.TOKEN_MISSING, "no Authorization token");
        r.user = state.userForToken(token);
        if (r.user == null) throw new Fail(Codes.TOKEN_INVALID, "token unknown or expired");
    }

    private static Map<String, String> match(String[] pat, String[] parts) {
        if (pat.length != parts.length) return null;
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < pat.length; i++) {
            if (pat[i].startsWith("{") && pat[i].endsWith("}")) {
                if (parts[i].isEmpty()) return null;
                vars.put(pat[i].substring(1, pat[i].length() - 1), decode(parts[i]));
            } else if (!pat[i].equals(parts[i])) {
                return null;
            }
        }
        return vars;
    }

    // ---- envelopes ------------------------------------------------------------------------------

    private static Raw envelope(Flavor flavor, Object result) {
        if (result instanceof Raw raw) return raw;
        JsonElement data = toJson(result);
        JsonObject o = new JsonObject();
        switch (flavor) {
            case SAAS -> {
                o.addProperty("code", "0");
                o.addProperty("desc", "success");
                o.add("result", data);
            }
            case RCS -> {
                o.add("errorCode", JsonNull.INSTANCE);
                o.addProperty("message", "OK");
                o.add("data", data);
            }
            case YS -> {
                o.addProperty("code", "200");
                o.addProperty("msg", "Operation succeeded!");
                o.add("data", data);
            }
            case RTC -> {
                o.addProperty("code", 0);
                o.addProperty("msg", "Success!");
                o.add("data", data);
            }
            case RAW -> {
                return Raw.json(200, data);
            }
        }
        return Raw.json(200, o);
    }

    private static Raw envelopeError(Flavor flavor, Fail f) {
        JsonObject o = new JsonObject();
        switch (flavor) {
            case SAAS -> {
                o.addProperty("code", f.code);
                o.addProperty("desc", f.getMessage());
                return Raw.json(200, o);
            }
            case RCS -> {
                o.addProperty("errorCode", f.code);
                o.addProperty("message", f.getMessage());
                o.add("fieldPath", f.field == null ? JsonNull.INSTANCE : new JsonPrimitive(f.field));
                o.add("value", JsonNull.INSTANCE);
                return Raw.json(f.status == 200 ? 400 : f.status, o);
            }
            case YS -> {
                o.addProperty("code", f.code);
                o.addProperty("msg", f.getMessage());
                return Raw.json(200, o);
            }
            case RTC -> {
                int code;
                try { code = Integer.parseInt(f.code); } catch (NumberFormatException e) { code = 1; }
                o.addProperty("code", code);
                o.addProperty("msg", f.getMessage());
                return Raw.json(f.status, o);
            }
            default -> {
                o.addProperty("code", f.code);
                o.addProperty("message", f.getMessage());
                return Raw.json(f.status == 200 ? 400 : f.status, o);
            }
        }
    }

    static JsonElement toJson(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Paged p) return p.toJson();
        if (v instanceof String s) return new JsonPrimitive(s);
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            for (Object x : c) a.add(toJson(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        for (Map.Entry<String, String> h : raw.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head || raw.body.length == 0) {
            ex.sendResponseHeaders(raw.status, -1);
        } else {
            ex.sendResponseHeaders(raw.status, raw.body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(raw.body); }
        }
        ex.close();
    }

    /** Percent-decoding; '+' stays '+' (OkHttp writes a space in a URL as %20). */
    static String decode(String s) { return decode(s, false); }

    static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- request --------------------------------------------------------------------------------

    /** One request: method, path, headers, the query string and JSON body merged into {@link #in}. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final String rawQuery;
        final byte[] body;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> vars = new HashMap<>();
        /** Query parameters (as strings) overlaid with the JSON body's fields, or the form fields. */
        final JsonObject in = new JsonObject();
        State.User user;
        boolean gatewayAuth;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getRawPath();
            this.path = p == null || p.isEmpty() ? "/" : p;
            this.rawQuery = ex.getRequestURI().getRawQuery();
            this.body = readAll(ex.getRequestBody());
            if (rawQuery != null) parseForm(rawQuery, query, false);
            for (Map.Entry<String, String> q : query.entrySet()) in.addProperty(q.getKey(), q.getValue());
            String ct = header("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (ct != null && ct.contains("application/x-www-form-urlencoded")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(text, form, true);
                for (Map.Entry<String, String> f : form.entrySet()) in.addProperty(f.getKey(), f.getValue());
            } else if (text.startsWith("{")) {
                try {
                    JsonObject b = JsonParser.parseString(text).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : b.entrySet()) in.add(e.getKey(), e.getValue());
                } catch (RuntimeException ignored) {
                    // not JSON after all: the handler may read the raw body
                }
            }
        }

        private static byte[] readAll(InputStream is) throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            is.transferTo(bos);
            return bos.toByteArray();
        }

        private static void parseForm(String s, Map<String, String> into, boolean plusIsSpace) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace);
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace);
                into.put(k, v);
            }
        }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }

        String var(String name) { return vars.get(name); }

        String text() { return new String(body, StandardCharsets.UTF_8); }

        String str(String k) { return J.s(in, k); }

        String need(String k) {
            String v = str(k);
            if (v == null || v.isEmpty()) throw Fail.param(k);
            return v;
        }

        Integer integer(String k) { return J.i(in, k); }

        Long lng(String k) { return J.l(in, k); }

        Boolean bool(String k) { return J.b(in, k); }

        JsonArray array(String k) { return J.arr(in, k); }

        JsonObject object(String k) { return J.obj(in, k); }

        /** The JSON body object (without query parameters); empty when there is none. */
        JsonObject bodyJson() {
            String text = text().trim();
            if (!text.startsWith("{")) return new JsonObject();
            try { return JsonParser.parseString(text).getAsJsonObject(); } catch (RuntimeException e) { return new JsonObject(); }
        }

        State.User needUser() {
            if (user == null) throw new Fail(Codes.TOKEN_MISSING, "sign in first");
            return user;
        }
    }

    // ---- results --------------------------------------------------------------------------------

    /** A failure with the code the app knows; becomes the error envelope of the route's backend. */
    static final class Fail extends RuntimeException {
        final String code;
        final int status;
        final String field;

        Fail(String code, String desc) { this(code, desc, 200, null); }

        Fail(String code, String desc, int status, String field) {
            super(desc);
            this.code = code;
            this.status = status;
            this.field = field;
        }

        static Fail param(String name) { return new Fail(Codes.BAD_PARAM, "missing or bad parameter: " + name, 400, name); }

        static Fail notFound(String what) { return new Fail(Codes.NOT_FOUND, "not found: " + what, 404, null); }
    }

    /** A paged list: {elements, totalElements, totalPages, currentPage}. Pages count from 0. */
    static final class Paged {
        final List<? extends JsonElement> all;
        final int page;
        final Integer size;

        Paged(List<? extends JsonElement> all, Integer page, Integer size) {
            this.all = all;
            this.page = page == null || page < 0 ? 0 : page;
            this.size = size == null || size <= 0 ? null : size;
        }

        static Paged of(List<? extends JsonElement> all, Req r) {
            Boolean unPaged = r.bool("unPage");
            if (unPaged == null) unPaged = r.bool("unpaged");
            if (Boolean.TRUE.equals(unPaged)) return new Paged(all, 0, null);
            return new Paged(all, r.integer("page"), r.integer("size"));
        }

        JsonObject toJson() {
            JsonArray els = new JsonArray();
            int total = all.size();
            int pages;
            if (size == null) {
                all.forEach(els::add);
                pages = total == 0 ? 0 : 1;
            } else {
                int from = Math.min(page * size, total), to = Math.min(from + size, total);
                for (int i = from; i < to; i++) els.add(all.get(i));
                pages = (total + size - 1) / size;
            }
            JsonObject o = new JsonObject();
            o.add("elements", els);
            o.addProperty("totalElements", total);
            o.addProperty("totalPages", pages);
            o.addProperty("currentPage", page);
            return o;
        }
    }

    /** A reply written as is: status, content type, bytes. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Raw json(int status, JsonElement e) {
            return new Raw(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        static Raw text(int status, String s) {
            return new Raw(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        Raw header(String k, String v) { headers.put(k, v); return this; }
    }

    /** The error codes written; each is a GHErrorCode the app knows. */
    static final class Codes {
        /** No Authorization header: the app signs the user out (logSubject). */
        static final String TOKEN_MISSING = "SYS_0050";
        /** Unknown, expired or revoked token: the app signs the user out (logSubject). */
        static final String TOKEN_INVALID = "SYS_0052";
        /** Chosen here for a missing or malformed parameter. */
        static final String BAD_PARAM = "SYS_0010";
        /** Chosen here for an id that names nothing. */
        static final String NOT_FOUND = "SYS_0011";
        /** Chosen here for "already exists" (asset already held, name taken). */
        static final String DUPLICATE = "SYS_0012";
        static final String USER_NOT_FOUND = "SYS_AUTH_USER_NOT_FOUND";
        static final String WRONG_PASSWORD = "SYS_AUTH_UNAUTHENTICATED";
        static final String FORBIDDEN = "SYS_AUTH_UNAUTHORIZED";
        /** SMS login for a phone with no account: the app opens its set-password screen. */
        static final String SMS_LOGIN_NO_ACCOUNT = "WISP_ACCOUNT_1001";
        /** Chosen here for a wrong SMS code. */
        static final String SMS_CODE_WRONG = "WISP_ACCOUNT_1002";
        /** Chosen here for an expired or already used SMS code / verify ticket. */
        static final String SMS_CODE_EXPIRED = "WISP_ACCOUNT_1003";
        /** Chosen here for password and confirmation that differ. */
        static final String PASSWORD_MISMATCH = "WISP_ACCOUNT_1004";
        /** Phone already registered: the app offers SMS login instead. */
        static final String PHONE_TAKEN = "WISP_ACCOUNT_1008";
        /** Not a member of this smart home: the app shows its permission alert. */
        static final String HOME_NO_PERMISSION = "WISP_SMARTHOME_1101";
        /** The home's gateway is offline or missing: the app clears device states. */
        static final String GATEWAY_OFFLINE = "WISP_SMARTHOME_1011";
        /** Gateway Auth token unknown: the app restarts discovery and logs in to the gateway again. */
        static final String GATEWAY_TOKEN_INVALID = "SC_0051";
        /** Gateway login with a wrong secret. */
        static final String GATEWAY_SECRET_WRONG = "SC_0052";
    }

    // ---- JSON helpers ---------------------------------------------------------------------------

    static final class J {
        private J() {}

        /** An object from key, value pairs; null values are left out, as the app's encoders do. */
        static JsonObject o(Object... kv) {
            JsonObject o = new JsonObject();
            for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
            return o;
        }

        static JsonObject put(JsonObject o, String k, Object v) {
            if (v == null) return o;
            o.add(k, toJson(v));
            return o;
        }

        static String s(JsonObject o, String k) {
            if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
            JsonElement e = o.get(k);
            return e.isJsonPrimitive() ? e.getAsString() : GSON.toJson(e);
        }

        static Integer i(JsonObject o, String k) {
            String s = s(o, k);
            if (s == null || s.isBlank()) return null;
            try { return (int) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; }
        }

        static Long l(JsonObject o, String k) {
            String s = s(o, k);
            if (s == null || s.isBlank()) return null;
            try { return (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return null; }
        }

        static Boolean b(JsonObject o, String k) {
            String s = s(o, k);
            if (s == null || s.isBlank()) return null;
            return "true".equalsIgnoreCase(s) || "1".equals(s.trim());
        }

        /** An array field; a string holding a JSON array (as GET queries carry them) is parsed. */
        static JsonArray arr(JsonObject o, String k) {
            if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
            JsonElement e = o.get(k);
            if (e.isJsonArray()) return e.getAsJsonArray();
            String s = e.getAsString().trim();
            try {
                JsonElement p = JsonParser.parseString(s);
                if (p.isJsonArray()) return p.getAsJsonArray();
            } catch (RuntimeException ignored) {
                // a plain comma-separated list
            }
            JsonArray a = new JsonArray();
            for (String part : s.split(",")) if (!part.isBlank()) a.add(part.trim());
            return a;
        }

        static JsonObject obj(JsonObject o, String k) {
            if (o == null || !o.has(k) || o.get(k).isJsonNull()) return null;
            JsonElement e = o.get(k);
            if (e.isJsonObject()) return e.getAsJsonObject();
            try {
                JsonElement p = JsonParser.parseString(e.getAsString());
                return p.isJsonObject() ? p.getAsJsonObject() : null;
            } catch (RuntimeException ex) {
                return null;
            }
        }

        static List<String> strings(JsonArray a) {
            List<String> out = new ArrayList<>();
            if (a == null) return out;
            for (JsonElement e : a) if (!e.isJsonNull()) out.add(e.isJsonPrimitive() ? e.getAsString() : GSON.toJson(e));
            return out;
        }

        static JsonArray array(Collection<?> items) {
            JsonArray a = new JsonArray();
            for (Object x : items) a.add(toJson(x));
            return a;
        }

        static JsonObject copy(JsonObject o) { return o == null ? null : o.deepCopy(); }
    }
}
