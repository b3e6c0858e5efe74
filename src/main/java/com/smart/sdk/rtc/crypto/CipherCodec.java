package com.smart.sdk.rtc.crypto;

/**
 * A reversible text/byte cipher: decrypt undoes encrypt.
 */
public interface CipherCodec {

    String encrypt(String sourceText);

    byte[] encrypt(byte[] sourceBytes);

    String decrypt(String encryptedText);

    byte[] decrypt(byte[] encryptedBytes);
}
