// Stands in for: the home gateway's NSDP discovery on the LAN (UDP; the app broadcasts to port 1912,
// here a port given at start on 127.0.0.1). It answers an M-SEARCH whose ST is nsdp:all and MAN is
// nsdp:discover (and whose MODEL:sn=, when given, is this gateway's serial) with
//   HTTP/1.1 200 OK / ST: nsdp:all / USN: <usn> / LOCATION: <http base> /
//   MODEL: sn=<sn>;productId=<id>;device=gateway;mac=<mac>;version=<fw> / SN: <request's SN>
// and pushes property changes to every app that searched it:
//   NOTIFY * HTTP/1.1 / NT: nsdp:all / NTS: nsdp:properties / USN / LOCATION /
//   MODEL: sn=<sn>;targetType=1;address=<addr>;identifier=<id>;value=<value>
// Header lines end in CRLF, the message in an empty line; in MODEL values the characters %, ;, =,
// CR and LF are percent-escaped (%25 %3B %3D %0D %0A), nothing else.
package stubs.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Nsdp implements AutoCloseable {

    private final State state;
    private final DatagramSocket socket;
    private final String usn;
    private final Set<SocketAddress> listeners = new LinkedHashSet<>();
    private final Thread thread;

    private Nsdp(State state, DatagramSocket socket) {
        this.state = state;
        this.socket = socket;
        this.usn = "uuid:" + state.hex(8) + "-" + state.hex(4) + "-" + state.hex(4) + "-" + state.hex(12) + "::nsdp:gateway";
        this.thread = new Thread(this::loop, "stub-server-nsdp");
        this.thread.setDaemon(true);
    }

    static Nsdp start(State state, InetAddress bind, int port) throws IOException {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(bind, port));
        Nsdp n = new Nsdp(state, socket);
        synchronized (state) { state.nsdp = n; }
        n.thread.start();
        return n;
    }

    int port() { return socket.getLocalPort(); }

    @Override
    public void close() { socket.close(); }

    private void loop() {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
                String text = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8);
                String reply;
                synchronized (state) { reply = answer(text, p.getSocketAddress()); }
                if (reply != null) {
                    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) System.err.println("[stub-server] nsdp: " + e);
            }
        }
    }

    static Map<String, String> headers(String text) {
        Map<String, String> h = new LinkedHashMap<>();
        String[] lines = text.split("\r?\n");
        if (lines.length > 0) h.put("", lines[0].trim());
        for (int i = 1; i < lines.length; i++) {
            int c = lines[i].indexOf(':');
            if (c > 0) h.put(lines[i].substring(0, c).trim().toUpperCase(Locale.ROOT), lines[i].substring(c + 1).trim());
        }
        return h;
    }

    private String answer(String text, SocketAddress from) {
        Map<String, String> h = headers(text);
        if (!h.getOrDefault("", "").toUpperCase(Locale.ROOT).startsWith("M-SEARCH")) return null;
        String st = unquote(h.get("ST")), man = unquote(h.get("MAN"));
        if (!"nsdp:all".equalsIgnoreCase(st) && !"nsdp:gateway".equalsIgnoreCase(st)) return null;
        if (!"nsdp:discover".equalsIgnoreCase(man)) return null;
        String model = h.get("MODEL");
        if (model != null && model.startsWith("sn=")) {
            String wanted = model.substring(3).split(";")[0].trim();
            if (!wanted.isEmpty() && !wanted.equals(state.gateway.sn)) return null;
        }
        listeners.add(from);
        State.Gateway g = state.gateway;
        return "HTTP/1.1 200 OK\r\n"
                + "CACHE-CONTROL: max-age=1800\r\n"
                + "ST: nsdp:all\r\n"
                + "USN: " + usn + "\r\n"
                + "LOCATION: " + state.baseUrl + "\r\n"
                + "MODEL: sn=" + enc(g.sn) + ";productId=" + enc(g.productId) + ";device=gateway;mac=" + enc(g.mac)
                + ";version=" + enc(g.firmware) + "\r\n"
                + "SN: " + h.getOrDefault("SN", "") + "\r\n"
                + "\r\n";
    }

    /** Adds an app endpoint given at gateway login (its IP and its NSDP socket's port). */
    void addListener(String ip, Integer port) {
        if (ip == null || port == null || port <= 0) return;
        try {
            listeners.add(new InetSocketAddress(InetAddress.getByName(ip), port));
        } catch (IOException | IllegalArgumentException ignored) {
            // not an address this machine can send to
        }
    }

    private static String unquote(String s) {
        if (s == null) return null;
        s = s.trim();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    /** Escapes the characters that would break a MODEL line: %, ;, =, CR, LF. */
    private static String enc(String v) {
        if (v == null) return "";
        return v.replace("%", "%25").replace(";", "%3B").replace("=", "%3D").replace("\r", "%0D").replace("\n", "%0A");
    }

    private void notify(String nts, String model) {
        String msg = "NOTIFY * HTTP/1.1\r\n"
                + "NT: nsdp:all\r\n"
                + "NTS: " + nts + "\r\n"
                + "USN: " + usn + "\r\n"
                + "LOCATION: " + state.baseUrl + "\r\n"
                + "MODEL: " + model + "\r\n"
                + "\r\n";
        byte[] out = msg.getBytes(StandardCharsets.UTF_8);
        for (SocketAddress to : listeners) {
            try {
                socket.send(new DatagramPacket(out, out.length, to));
            } catch (IOException e) {
                System.err.println("[stub-server] nsdp notify to " + to + ": " + e);
            }
        }
    }

    static void notifyProperty(State s, String address, String identifier, String value) {
        if (s.nsdp == null) return;
        s.nsdp.notify("nsdp:properties", "sn=" + enc(s.gateway.sn) + ";targetType=1;address=" + enc(address)
                + ";identifier=" + enc(identifier) + ";value=" + enc(value));
    }

    static void notifyEvent(State s, String address, String event) {
        if (s.nsdp == null) return;
        s.nsdp.notify("nsdp:event", "sn=" + enc(s.gateway.sn) + ";address=" + enc(address) + ";value=" + enc(event));
    }
}
