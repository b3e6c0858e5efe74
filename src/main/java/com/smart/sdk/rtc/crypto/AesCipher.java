/*
 * Supplies BaseCipher with a 16-byte AES key, a fixed 16-byte IV and CBC mode without padding, so
 * BaseCipher does its own zero-fill. The Bouncy Castle provider is registered when the class
 * loads.
 */
package com.smart.sdk.rtc.crypto;

import java.security.Key;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class AesCipher extends BaseCipher {
    /**
     * 16字节的偏移量
     */
    public final byte[] iv = {
            'I','V','_','P','L','A','C','E','H','O','L','D','E','R','_','_'
    };

    /**
     * 16字节密钥
     */
    public final byte[] key = {
            'K','E','Y','_','P','L','A','C','E','H','O','L','D','E','R','_'
    };

    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    @Override
    public Key getKey() {
        return new SecretKeySpec(key, "AES");
    }

    @Override
    public AlgorithmParameterSpec getIv() {
        return new IvParameterSpec(iv);
    }

    @Override
    public String getTransformation() {
        // NoPadding means every input to doFinal must be a whole number of 16-byte AES blocks,
        // which BaseCipher.encrypt ensures.
        return "AES/CBC/NoPadding";
    }
}
