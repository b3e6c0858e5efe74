/*
 * Answers network-state questions from ConnectivityManager and sends JSON bodies by POST over
 * HttpURLConnection. getNetworkType and isNetworkConnected share activeNetwork, which turns a
 * missing service or any exception into null, so both report no network instead of throwing. post
 * also never throws. It returns an NzResponseResult whose code is set only once a status line has
 * been read.
 */
package io.braderix.analytics.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.braderix.analytics.sdk.core.NzLogger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class NzHttpUtils {

    /**
     * Used for both the connect and the read timeout. The two apply separately, so a slow request
     * can last longer than 15 s in all.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * The active network's ConnectivityManager type (TYPE_WIFI = 1, TYPE_MOBILE = 0), or -1 when
     * there is none or the state cannot be read.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            NzLogger.logDebugThrowable("read network state error", e);
            return null;
        }
    }

    /**
     * POSTs the body as UTF-8 JSON. The result's code is the HTTP status, or 0 when the request
     * could not be made (the caller then keeps its messages).
     */
    public static NzResponseResult post(String url, Map<String, String> headers, JSONObject body) {
        NzResponseResult result = new NzResponseResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Null values are skipped. Caller headers are set after Content-Type, so a
                    // caller's Content-Type replaces the default.
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // A null body throws here. The catch below handles it, and the returned result carries
            // no status.
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            // The length is in bytes, not characters: {"a":"é"} has 9 characters but 10 UTF-8
            // bytes.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            // getResponseCode waits for the status line. For codes from 400 up, the body is on the
            // error stream, and getInputStream would throw.
            result.code = connection.getResponseCode();
            // Drain the response so the connection can be reused.
            try (InputStream in = result.code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                // getErrorStream returns null when the server sent no body.
                if (in != null) {
                    byte[] buffer = new byte[1024];
                    while (in.read(buffer) != -1) {
                    }
                }
            }
            NzLogger.logDebug("POST " + url + " -> " + result.code);
        } catch (Exception e) {
            // Timeouts, refused connections and malformed URLs all end here, leaving the code as
            // it was before the request.
            NzLogger.logDebugThrowable("POST " + url + " failed", e);
        } finally {
            if (connection != null) {
                // Runs on success and failure alike, releasing the connection.
                connection.disconnect();
            }
        }
        return result;
    }
}
