/*
 * Implements CipherCodec with no transformation at all: each encrypt and decrypt method returns
 * the very string or array it was given.
 */
package com.smart.sdk.rtc.crypto;

public class PlainCipher implements CipherCodec {

    @Override
    public String encrypt(String sourceText) {
        return sourceText;
    }

    @Override
    public byte[] encrypt(byte[] sourceBytes) {
        return sourceBytes;
    }

    @Override
    public String decrypt(String encryptedText) {
        return encryptedText;
    }

    @Override
    public byte[] decrypt(byte[] encryptedBytes) {
        return encryptedBytes;
    }
}
