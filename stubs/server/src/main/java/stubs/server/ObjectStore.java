// Stands in for: the S3-compatible object store (MinIO) the app uploads avatars, faces and pictures
// to with the AWS S3 SDK (path-style: /<bucket>/<key>), and which serves content and releases.
// PUT stores an object (aws-chunked bodies are unframed), GET/HEAD serve it back with its md5 as
// ETag (GET from an offset for "Range: bytes=<from>-"), DELETE removes it, GET /<bucket>?prefix=
// lists keys. Writes need credentials issued by /oss/authentication (the access key id in the
// SigV4 Authorization header or presigned query, and the matching x-amz-security-token); the
// signature itself is not recomputed. Reads of the public bucket are open; the private bucket
// needs those credentials or a URL signed by /oss/file/url.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static stubs.server.Router.J;
import static stubs.server.Router.Raw;
import static stubs.server.Router.Req;

final class ObjectStore {

    private ObjectStore() {}

    static boolean isStorePath(State s, String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.indexOf('/');
        String bucket = slash < 0 ? p : p.substring(0, slash);
        synchronized (s) { return s.buckets.containsKey(bucket); }
    }

    static String signedUrl(State s, String bucket, String key, long expires) {
        String sig = State.md5(bucket + "/" + key + "|" + expires + "|" + s.urlSigningKey);
        return s.objectUrl(bucket, key) + "?expires=" + expires + "&signature=" + sig;
    }

    static Raw handle(State s, Req r) {
        String p = r.path.substring(1);
        int slash = p.indexOf('/');
        String bucket = slash < 0 ? p : p.substring(0, slash);
        String key = slash < 0 ? "" : Router.decode(p.substring(slash + 1));
        synchronized (s) {
            Map<String, State.StoredObject> objects = s.buckets.get(bucket);
            if (key.isEmpty()) {
                if (r.method.equals("GET")) return list(bucket, objects, r.query.get("prefix"));
                if (r.method.equals("HEAD")) return new Raw(200, "application/xml", new byte[0]);
                return error(405, "MethodNotAllowed", "only GET and HEAD on a bucket");
            }
            switch (r.method) {
                case "PUT" -> {
                    if (!hasCredentials(s, r)) return error(403, "AccessDenied", "no valid credentials");
                    byte[] data = r.body;
                    String sha = r.header("x-amz-content-sha256");
                    // Chunk signatures are thrown away here without being checked, while S3
                    // verifies each chunk's signature against the request's seed signature.
                    if (sha != null && sha.startsWith("STREAMING-")) data = unchunk(data);
                    State.StoredObject o = s.putObject(bucket, key, data, r.header("Content-Type"));
                    return new Raw(200, "application/xml", new byte[0]).header("ETag", "\"" + o.md5() + "\"");
                }
                case "GET", "HEAD" -> {
                    if (State.PRIVATE_BUCKET.equals(bucket) && !hasCredentials(s, r) && !validSignedUrl(s, bucket, key, r))
                        return error(403, "AccessDenied", "private object");
                    State.StoredObject o = objects.get(key);
                    if (o == null) return error(404, "NoSuchKey", "The specified key does not exist.");
                    // "Range: bytes=<from>-" (a resumed download) is answered 206 with the rest of the object
                    String range = r.header("Range");
                    // Only the open-ended form bytes=<from>- is honoured. Any other Range, such as
                    // bytes=0-99 or a suffix range like bytes=-500, gets the whole object with
                    // 200, where S3 answers 206 with just the asked slice.
                    int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
                    // A start at or past the end falls back to the whole object with 200, unlike
                    // S3, which answers 416 InvalidRange.
                    if (from >= o.data().length) from = 0;
                    byte[] body = java.util.Arrays.copyOfRange(o.data(), from, o.data().length);
                    Raw raw = new Raw(from > 0 ? 206 : 200, o.contentType(), r.method.equals("HEAD") ? new byte[0] : body);
                    if (from > 0) raw.header("Content-Range", "bytes " + from + "-" + (o.data().length - 1) + "/" + o.data().length);
                    raw.header("ETag", "\"" + o.md5() + "\"");
                    raw.header("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                            ZonedDateTime.ofInstant(Instant.ofEpochMilli(o.lastModified()), ZoneOffset.UTC)));
                    if (r.method.equals("HEAD")) raw.header("Content-Length", String.valueOf(o.data().length));
                    return raw;
                }
                case "DELETE" -> {
                    if (!hasCredentials(s, r)) return error(403, "AccessDenied", "no valid credentials");
                    objects.remove(key);
                    return new Raw(204, "application/xml", new byte[0]);
                }
                default -> {
                    return error(405, "MethodNotAllowed", r.method);
                }
            }
        }
    }

    private static boolean hasCredentials(State s, Req r) {
        String keyId = null;
        String auth = r.header("Authorization");
        if (auth != null) {
            int i = auth.indexOf("Credential=");
            if (i >= 0) {
                String rest = auth.substring(i + "Credential=".length());
                keyId = rest.substring(0, rest.indexOf('/') < 0 ? rest.length() : rest.indexOf('/'));
            } else if (auth.startsWith("AWS ")) {
                keyId = auth.substring(4, auth.indexOf(':') < 0 ? auth.length() : auth.indexOf(':'));
            }
        }
        String token = r.header("x-amz-security-token");
        String cred = r.query.get("X-Amz-Credential");
        if (keyId == null && cred != null) {
            keyId = cred.contains("/") ? cred.substring(0, cred.indexOf('/')) : cred;
            token = r.query.get("X-Amz-Security-Token");
            String date = r.query.get("X-Amz-Date"), expires = r.query.get("X-Amz-Expires");
            if (date != null && expires != null) {
                try {
                    Instant t = java.time.LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'"))
                            .toInstant(ZoneOffset.UTC);
                    if (t.plusSeconds(Long.parseLong(expires)).isBefore(Instant.now())) return false;
                } catch (RuntimeException e) {
                    return false;
                }
            }
        }
        if (keyId == null) return false;
        JsonObject c = s.stsCredentials.get(keyId);
        if (c == null || J.l(c, "expireTime") < State.now()) return false;
        return token == null || token.equals(J.s(c, "securityToken"));
    }

    private static boolean validSignedUrl(State s, String bucket, String key, Req r) {
        String expires = r.query.get("expires"), sig = r.query.get("signature");
        if (expires == null || sig == null) return false;
        try {
            if (Long.parseLong(expires) < State.now()) return false;
        } catch (NumberFormatException e) {
            return false;
        }
        return sig.equals(State.md5(bucket + "/" + key + "|" + expires + "|" + s.urlSigningKey));
    }

    /** aws-chunked framing: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;...\r\n\r\n". */
    static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < in.length) {
            int lineEnd = i;
            while (lineEnd + 1 < in.length && !(in[lineEnd] == '\r' && in[lineEnd + 1] == '\n')) lineEnd++;
            String header = new String(in, i, lineEnd - i, StandardCharsets.US_ASCII);
            int semi = header.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? header : header.substring(0, semi)).trim(), 16);
            i = lineEnd + 2;
            if (size == 0) break;
            out.write(in, i, Math.min(size, in.length - i));
            i += size + 2;
        }
        return out.toByteArray();
    }

    private static Raw list(String bucket, Map<String, State.StoredObject> objects, String prefix) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Name>")
                .append(bucket).append("</Name><Prefix>").append(prefix == null ? "" : xml(prefix)).append("</Prefix>");
        int n = 0;
        for (Map.Entry<String, State.StoredObject> e : objects.entrySet()) {
            if (prefix != null && !e.getKey().startsWith(prefix)) continue;
            n++;
            b.append("<Contents><Key>").append(xml(e.getKey())).append("</Key><ETag>\"").append(e.getValue().md5())
                    .append("\"</ETag><Size>").append(e.getValue().data().length).append("</Size></Contents>");
        }
        // IsTruncated is always false and max-keys, delimiter and continuation parameters are
        // ignored, so every matching key comes back in one reply. S3 instead pages at most 1000
        // keys and, given a delimiter, rolls keys up into CommonPrefixes.
        b.append("<KeyCount>").append(n).append("</KeyCount><IsTruncated>false</IsTruncated></ListBucketResult>");
        return new Raw(200, "application/xml", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Raw error(int status, String code, String message) {
        String x = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + xml(message) + "</Message></Error>";
        return new Raw(status, "application/xml", x.getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
