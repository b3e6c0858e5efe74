/*
 * Turns text or bytes into encrypted, ByteCodec-encoded bytes and back, with the key, IV and
 * transformation taken from a subclass. The String methods convert through the charset and
 * delegate to the byte methods. Each byte call builds a new Cipher through initCipher, so no
 * cipher state is kept between calls. Encryption zero-fills the input up to the block size, and
 * decryption trims trailing zero bytes back off.
 */
package com.smart.sdk.rtc.crypto;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.smart.sdk.rtc.icloud.api.util.ByteCodec;

public abstract class BaseCipher implements CipherCodec {
    public Logger log = LoggerFactory.getLogger("mili_link");
    /**
     * 字符集
     */
    public Charset charset;

    public BaseCipher() {
        this(StandardCharsets.UTF_8);
    }

    public BaseCipher(Charset charset) {
        this.charset = charset;
    }

    @Override
    public final String encrypt(String sourceText) {
        byte[] sourceBytes = sourceText.getBytes(charset);
        byte[] encryptedData = encrypt(sourceBytes);
        // 转换为字符串
        return new String(encryptedData, charset);
    }

    @Override
    public final byte[] encrypt(byte[] sourceBytes) {
        try {
            // 加密
            Cipher cipher = initCipher(Cipher.ENCRYPT_MODE);
            // 对数据以 blockSize 补位
            int blockSize = cipher.getBlockSize();
            byte[] realData;
            // Example with 16-byte blocks: 20 input bytes leave 4 over, so the buffer is 20 + (16
            // - 4) = 32 bytes, while 32 input bytes stay 32.
            if (sourceBytes.length % blockSize != 0) {
                // 长度不是 blockSize 的整数倍时，补齐到下一个整数倍
                realData = new byte[sourceBytes.length + (blockSize - (sourceBytes.length % blockSize))];
            } else {
                // 已是 blockSize 的整数倍时，按实际长度
                realData = new byte[sourceBytes.length];
            }
            // A new Java array starts as zeros, so the copied data is followed by zero fill up to
            // the block boundary.
            System.arraycopy(sourceBytes, 0, realData, 0, sourceBytes.length);
            // 加密
            byte[] encryptData = cipher.doFinal(realData);
            // 对密文再次编码
            return ByteCodec.getEncoder().encode(encryptData);
        } catch (GeneralSecurityException e) {
            log.error("加密失败！", e);
        }

        // Reached only when a security exception was caught: the input comes back as given and is
        // not encoded.
        return sourceBytes;
    }

    @Override
    public final String decrypt(String encryptedText) {
        // 转换为字节数组
        byte[] encryptedBytes = encryptedText.getBytes(charset);
        byte[] decryptedBytes = decrypt(encryptedBytes);
        return new String(decryptedBytes, charset);
    }

    @Override
    public final byte[] decrypt(byte[] sourceBytes) {
        try {
            Cipher cipher = initCipher(Cipher.DECRYPT_MODE);
            byte[] encryptedData = ByteCodec.getDecoder().decode(sourceBytes);
            byte[] decrypted = cipher.doFinal(encryptedData);
            // Strip the zero bytes that encrypt padded the data with
            int length = decrypted.length;
            // Walks back from the end while bytes are zero, so a 32-byte result whose last 12
            // bytes are zero comes back as 20 bytes.
            while (length > 0 && decrypted[length - 1] == 0) {
                length--;
            }
            return Arrays.copyOf(decrypted, length);
        } catch (GeneralSecurityException e) {
            log.error("解密失败！", e);
            // Unlike encrypt, a decryption failure is rethrown as an unchecked exception rather
            // than returning the input.
            throw new IllegalStateException("解密失败！", e);
        }
    }

    public final Cipher initCipher(int opmode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(getTransformation());
        cipher.init(opmode, getKey(), getIv());
        return cipher;
    }

    public abstract Key getKey();

    public abstract AlgorithmParameterSpec getIv();

    public abstract String getTransformation();
}
