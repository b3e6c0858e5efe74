// Stands in for: every server the app talks to, in one small in-memory process on loopback
// (127.0.0.1 only): the SaaS REST backend, the IR-code cloud, the EZVIZ open API, an S3-style
// object store, the analytics collector, the vendor RTC/IoT cloud (REST and its push websocket) and
// the home gateway on the LAN (NSDP discovery over UDP plus its HTTP API).
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private final HttpServer http;
    private final Front front;
    private final ExecutorService pool;
    private final State state;
    private final Nsdp nsdp;
    private final PushSocket push;

    private StubServer(HttpServer http, Front front, ExecutorService pool, State state, Nsdp nsdp, PushSocket push) {
        this.http = http;
        this.front = front;
        this.pool = pool;
        this.state = state;
        this.nsdp = nsdp;
        this.push = push;
    }

    /** Starts on 127.0.0.1: HTTP on {@code port} (0 = a free one), NSDP on a free UDP port. */
    public static StubServer start(int port) throws IOException { return start(port, 0); }

    /** Starts on 127.0.0.1: HTTP on {@code port}, NSDP discovery on UDP {@code nsdpPort} (0 = free ones). */
    public static StubServer start(int port, int nsdpPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        // the HttpServer listens on an internal port; the front on the given one fixes request lines
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 64);
        Front front;
        try {
            front = Front.start(loopback, port, http.getAddress(), pool);
        } catch (IOException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        String base = "http://127.0.0.1:" + front.port();
        State state = new State(base);
        Router router = new Router(state);
        AccountHandlers.register(router, state);
        AppHandlers.register(router, state);
        CommunityHandlers.register(router, state);
        SmartHomeHandlers.register(router, state);
        GatewayDevice.register(router, state);
        PushSocket push = new PushSocket(state);
        front.push = push;
        CloudHandlers.register(router, state, push);
        http.createContext("/", router);
        http.setExecutor(pool);
        Nsdp nsdp;
        try {
            nsdp = Nsdp.start(state, loopback, nsdpPort);
        } catch (IOException e) {
            front.close();
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        http.start();
        return new StubServer(http, front, pool, state, nsdp, push);
    }

    public int port() { return front.port(); }

    /** The HTTP base, e.g. http://127.0.0.1:41234 (no trailing slash); every backend's paths hang off it. */
    public String baseUrl() { return state.baseUrl; }

    /** The UDP port the gateway answers NSDP discovery on (the app sends to 1912 on a broadcast address). */
    public int nsdpPort() { return nsdp.port(); }

    /** The serial number of the stand-in LAN gateway. */
    public String gatewaySn() { return state.gateway.sn; }

    /** The Wi-Fi name the gateway was last given (as the app sent it), or null. */
    public String gatewayWifiSsid() {
        synchronized (state) { return state.gateway.wifi == null ? null : Router.J.s(state.gateway.wifi, "ssid"); }
    }

    /** The last SMS code "sent" to a phone (the same code the log line shows), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) { return state.lastSmsCode(phone); }
    }

    /** Publishes a new Android app build as the latest release (a forced one when force). */
    public void publishApp(String versionName, int versionCode, boolean force) {
        synchronized (state) { state.publishApp(versionName, versionCode, force, "Release " + versionName); }
    }

    /** The value of a header on the last API request that carried it, or null. */
    public String lastHeader(String name) {
        synchronized (state) { return state.lastHeaders.get(name.toLowerCase()); }
    }

    /** Ends a user's sessions, as a password reset on another device does: the app's next call is refused. */
    public void revokeSessions(String phone) {
        synchronized (state) { state.revokeSessions(state.userByPhone(phone)); }
    }

    /**
     * The user with this phone is taken out of an apartment (by the property, or by its owner as DELETE
     * /users/members/{id} does): a user whose default home it was keeps the other homes, none of them the default.
     */
    public void removeFromHome(String phone, String apartmentId) {
        synchronized (state) { CommunityHandlers.leaveHome(state, state.userByPhone(phone).id, apartmentId); }
    }

    /** Serial numbers of the cameras the EZVIZ stand-in knows (an app adds them with their verification code). */
    public java.util.List<String> cameraSerials() {
        synchronized (state) { return new java.util.ArrayList<>(state.cameras.keySet()); }
    }

    /** The verification code printed on a camera's label, or null for an unknown serial. */
    public String cameraValidateCode(String serial) {
        synchronized (state) {
            com.google.gson.JsonObject c = state.cameras.get(serial);
            return c == null ? null : Router.J.s(c, "validateCode");
        }
    }

    /** Number of analytics messages the collector has accepted. */
    public long analyticsMessageCount() {
        synchronized (state) { return state.analyticsMessages; }
    }

    /** Every batch the analytics collector accepted (copies), oldest first. */
    public java.util.List<com.google.gson.JsonObject> analyticsBatches() {
        synchronized (state) { return state.analyticsBatches.stream().map(com.google.gson.JsonObject::deepCopy).toList(); }
    }

    /**
     * A door station calls the user with this phone through the RTC cloud: the invite is pushed to
     * the app's subscribed push connections. The call's session id, or null when none is subscribed.
     */
    public String ringApp(String phone, String deviceId) {
        synchronized (state) { return CloudHandlers.ringFromDevice(state, push, phone, deviceId); }
    }

    /** Push connections subscribed with a talkback token of the user with this phone. */
    public int pushSubscriptions(String phone) {
        synchronized (state) {
            return CloudHandlers.talkbackIdsOf(state, phone).stream().mapToInt(push::subscribed).sum();
        }
    }

    /** Drops every push websocket connection without a close frame; how many were dropped. */
    public int dropPushConnections() { return push.dropAll(); }

    /** The signals (INVITE, ACK, TALK, HANGUP...) the RTC cloud has carried for a call session, in order: {method, data} copies. */
    public java.util.List<com.google.gson.JsonObject> rtcSignals(String sessionId) {
        synchronized (state) {
            return state.rtcCalls.stream().filter(c -> sessionId.equals(Router.J.s(c, "sessionId")))
                    .map(c -> Router.J.o("method", Router.J.s(c, "method"), "data", Router.J.copy(Router.J.obj(Router.J.obj(c, "callMessage"), "data")))).toList();
        }
    }

    /** The device actions the RTC cloud has carried out, as "deviceId actionId", oldest first. */
    public java.util.List<String> rtcDeviceActions() {
        synchronized (state) {
            return state.rtcActions.stream().filter(a -> a.has("actionId"))
                    .map(a -> Router.J.s(a, "deviceId") + " " + Router.J.s(a, "actionId")).toList();
        }
    }

    /** The next OAuth token and the next talkback token the RTC cloud issues live only this many seconds. */
    public void shortenNextRtcTokens(long oauthSeconds, long talkbackSeconds) {
        synchronized (state) {
            state.nextOauthTtl = oauthSeconds;
            state.nextTalkbackTtl = talkbackSeconds;
        }
    }

    /** The door unlocks the backend has carried out (copies), oldest first. */
    public java.util.List<com.google.gson.JsonObject> unlocks() {
        synchronized (state) { return state.unlocks.stream().map(com.google.gson.JsonObject::deepCopy).toList(); }
    }

    /** The next camera stream opened lives only this many seconds before it must be renewed. */
    public void shortenNextStream(long seconds) {
        synchronized (state) { state.nextStreamTtl = seconds; }
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        nsdp.close();
        http.stop(0);
        pool.shutdownNow();
    }

    /** Starts the server and prints where it listens. Arguments: [httpPort [nsdpPort]], default 0 (free). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int nsdpPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer s = start(port, nsdpPort);
        System.out.println("stub server listening at " + s.baseUrl());
        System.out.println("NSDP discovery on udp://127.0.0.1:" + s.nsdpPort() + " (gateway " + s.gatewaySn() + ")");
        for (String serial : s.cameraSerials())
            System.out.println("EZVIZ camera " + serial + " (verification code " + s.cameraValidateCode(serial) + ")");
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        try {
            new java.util.concurrent.CountDownLatch(1).await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
