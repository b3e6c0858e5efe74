// Stands in for: nothing outside. It is the loopback listener in front of the JDK HttpServer: the
// app writes raw JSON into query strings (appendQueryParams), and OkHttp sends characters such as
// [ ] { } | unescaped, which the JDK server refuses (400, URISyntaxException). This front reads
// each connection's request head, percent-escapes what java.net.URI would refuse in the request
// target, asks for "Connection: close" and then relays the connection to the HttpServer. A websocket
// upgrade is served here instead, by the push socket.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

final class Front implements AutoCloseable {

    private final ServerSocket listener;
    private final InetSocketAddress backend;
    private final ExecutorService pool;
    /** Serves websocket upgrades; set once the state exists. */
    volatile PushSocket push;

    private Front(ServerSocket listener, InetSocketAddress backend, ExecutorService pool) {
        this.listener = listener;
        this.backend = backend;
        this.pool = pool;
    }

    static Front start(InetAddress bind, int port, InetSocketAddress backend, ExecutorService pool) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(bind, port), 128);
        Front f = new Front(ss, backend, pool);
        Thread t = new Thread(f::acceptLoop, "stub-server-front");
        t.setDaemon(true);
        t.start();
        return f;
    }

    int port() { return listener.getLocalPort(); }

    @Override
    public void close() throws IOException { listener.close(); }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                if (!listener.isClosed()) System.err.println("[stub-server] accept: " + e);
            }
        }
    }

    private void relay(Socket client) {
        try (client; Socket server = new Socket()) {
            InputStream in = client.getInputStream();
            byte[] head = readHead(in);
            if (head == null) return;
            String text = new String(head, StandardCharsets.ISO_8859_1);
            if (push != null && PushSocket.isUpgrade(text)) {
                push.serve(client, text);
                return;
            }
            server.connect(backend);
            OutputStream toServer = server.getOutputStream();
            toServer.write(rewrite(new String(head, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1));
            toServer.flush();
            Thread up = new Thread(() -> pump(client, server), "stub-server-relay");
            up.setDaemon(true);
            up.start();
            // the server closes after its reply (Connection: close); then the client is let go
            pump(server, client);
        } catch (IOException e) {
            // the client or the server went away
        }
    }

    /** Copies until the source closes, then half-closes the sink's output. */
    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[16 * 1024];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            try { to.close(); } catch (IOException ignored) { }
        }
    }

    /** Reads up to and including the blank line after the headers; null if the peer closed first. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int last = 0, c;
        while ((c = in.read()) >= 0) {
            if (b.size() == 0 && (c == '\r' || c == '\n')) continue; // blank lines before the request line
            b.write(c);
            if (b.size() > 64 * 1024) throw new IOException("request head too large");
            last = (last << 8) | c;
            if (last == 0x0D0A0D0A || (last & 0xFFFF) == 0x0A0A) return b.toByteArray();
        }
        return null;
    }

    private static String rewrite(String head) {
        int eol = head.indexOf("\r\n");
        if (eol < 0) eol = head.indexOf('\n');
        String line = head.substring(0, eol);
        String rest = head.substring(eol);
        String[] parts = line.split(" ", 3);
        if (parts.length == 3) line = parts[0] + " " + escapeTarget(parts[1]) + " " + parts[2];
        StringBuilder out = new StringBuilder(line);
        for (String h : rest.split("\r?\n")) {
            if (h.isEmpty()) continue;
            if (h.regionMatches(true, 0, "Connection:", 0, 11)) continue;
            out.append("\r\n").append(h);
        }
        return out.append("\r\nConnection: close\r\n\r\n").toString();
    }

    private static final String KEEP = "-._~!$&'()*+,;=:@/?";

    /** Percent-escapes every character java.net.URI refuses in a path or query; valid escapes stay. */
    static String escapeTarget(String t) {
        StringBuilder b = new StringBuilder();
        byte[] bytes = t.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || KEEP.indexOf(c) >= 0;
            if (c == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2])) ok = true;
            if (ok) b.append((char) c);
            else b.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16))).append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
        }
        return b.toString();
    }

    private static boolean isHex(byte x) {
        return (x >= '0' && x <= '9') || (x >= 'a' && x <= 'f') || (x >= 'A' && x <= 'F');
    }
}
