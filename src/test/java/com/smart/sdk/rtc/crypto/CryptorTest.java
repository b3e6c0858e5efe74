/*
 * Checks Cryptor.getInstance in two ways. The AES codec must turn text into a different string
 * drawn from the Base64 alphabet and back again, while the NONE codec must pass text through
 * unchanged in both directions.
 */
package com.smart.sdk.rtc.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.telnevio.test.DeviceApplication;

/** E8: the ciphers the RTC cloud login encrypts the password with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class CryptorTest {

    @Test
    public void aesRoundTripsTextOfAnyLength() {
        CipherCodec aes = Cryptor.getInstance("AES");
        // Covers texts shorter than, equal to and longer than one 16-byte AES block.
        for (String text : new String[]{"123456", "exactly16bytes!!", "a longer password, 31 bytes..."}) {
            String sealed = aes.encrypt(text);
            assertNotEquals(text, sealed);
            // The character class is the standard Base64 alphabet, so the sealed form is plain
            // printable text.
            assertTrue(sealed.matches("[A-Za-z0-9+/=]+"));
            assertEquals(text, aes.decrypt(sealed));
        }
    }

    @Test
    public void anyOtherNameGivesThePlainCipher() {
        CipherCodec plain = Cryptor.getInstance("NONE");
        assertEquals("123456", plain.encrypt("123456"));
        assertEquals("123456", plain.decrypt("123456"));
    }
}
