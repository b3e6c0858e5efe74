package com.smart.sdk.rtc.icloud.api.util;

import android.util.Base64;

/**
 * The SDK's one byte codec: Base64 without line breaks (android.util.Base64, as java.util.Base64
 * needs API 26). Used for cipher text, the Basic auth header, stored tokens and call payloads.
 */
public final class ByteCodec {

    private static final Encoder ENCODER = new Encoder();
    private static final Decoder DECODER = new Decoder();

    private ByteCodec() {
    }

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static Decoder getDecoder() {
        return DECODER;
    }

    public static final class Encoder {

        public byte[] encode(byte[] src) {
            return Base64.encode(src, Base64.NO_WRAP);
        }

        public String encodeToString(byte[] src) {
            return Base64.encodeToString(src, Base64.NO_WRAP);
        }
    }

    public static final class Decoder {

        public byte[] decode(byte[] src) {
            return Base64.decode(src, Base64.DEFAULT);
        }
    }
}
