// Stands in for: every server the app talks to, in one small in-memory process on loopback
// (127.0.0.1 only): the SaaS REST backend, the IR-code cloud, the EZVIZ open API, an S3-style
// object store, the analytics collector, the vendor RTC/IoT cloud (REST only, no websocket) and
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
    private final ExecutorService pool;
    private final State state;
    private final Nsdp nsdp;

    private StubServer(HttpServer http, ExecutorService pool, State state, Nsdp nsdp) {
        this.http = http;
        this.pool = pool;
        this.state = state;
        this.nsdp = nsdp;
    }

    /** Starts on 127.0.0.1: HTTP on {@code port} (0 = a free one), NSDP on a free UDP port. */
    public static StubServer start(int port) throws IOException { return start(port, 0); }

    /** Starts on 127.0.0.1: HTTP on {@code port}, NSDP discovery on UDP {@code nsdpPort} (0 = free ones). */
    public static StubServer start(int port, int nsdpPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 64);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        State state = new State(base);
        Router router = new Router(state);
        AccountHandlers.register(router, state);
        AppHandlers.register(router, state);
        CommunityHandlers.register(router, state);
        SmartHomeHandlers.register(router, state);
        GatewayDevice.register(router, state);
        CloudHandlers.register(router, state);
        http.createContext("/", router);
        ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        Nsdp nsdp;
        try {
            nsdp = Nsdp.start(state, loopback, nsdpPort);
        } catch (IOException e) {
            http.stop(0);
            pool.shutdownNow();
            throw e;
        }
        http.start();
        return new StubServer(http, pool, state, nsdp);
    }

    public int port() { return http.getAddress().getPort(); }

    /** The HTTP base, e.g. http://127.0.0.1:41234 (no trailing slash); every backend's paths hang off it. */
    public String baseUrl() { return state.baseUrl; }

    /** The UDP port the gateway answers NSDP discovery on (the app sends to 1912 on a broadcast address). */
    public int nsdpPort() { return nsdp.port(); }

    /** The serial number of the stand-in LAN gateway. */
    public String gatewaySn() { return state.gateway.sn; }

    /** The last SMS code "sent" to a phone (the same code the log line shows), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) { return state.lastSmsCode(phone); }
    }

    /** Number of analytics messages the collector has accepted. */
    public long analyticsMessageCount() {
        synchronized (state) { return state.analyticsMessages; }
    }

    public void stop() {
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
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        try {
            new java.util.concurrent.CountDownLatch(1).await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
