package com.smart.sdk.rtc.crypto;

public final class Cryptor {

    private Cryptor() {
    }

    /**
     * "AES" gives the AES cipher; any other name gives the identity cipher.
     */
    public static CipherCodec getInstance(String algorithm) {
        return "AES".equals(algorithm) ? new AesCipher() : new PlainCipher();
    }
}
