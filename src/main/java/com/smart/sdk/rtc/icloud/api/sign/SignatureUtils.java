/*
 * Builds the request signature for the app API in one static call; nothing is kept between calls.
 */
package com.smart.sdk.rtc.icloud.api.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signature of the IoT Explorer app API: the parameters sorted by name and joined as
 * "k1=v1&k2=v2...", signed with HMAC-SHA1 under the app secret, Base64-encoded.
 */
public final class SignatureUtils {

    private SignatureUtils() {
    }

    public static String sign(Map<String, Object> params, String appSecret) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts the keys in String natural order, whatever order the caller's map
        // has, so {b=2, a=1} is signed as "a=1&b=2". A null key throws NullPointerException here.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // append writes a null value as the text "null".
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // A null appSecret throws NullPointerException here, and the catch below does not
            // handle it.
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA1 signing failed", e);
        }
    }
}
