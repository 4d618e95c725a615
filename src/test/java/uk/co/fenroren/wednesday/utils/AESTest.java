/*
 * Checks that AES round-trips a mobile number: the encrypted text must differ from the number, and
 * decrypting it must give the number back, digit for digit.
 */
package uk.co.fenroren.wednesday.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESTest {

    @Test
    public void aNumberEncryptedThenDecryptedComesBack() throws Exception {
        String encrypted = AES.iPhoneEncrypt("447700900123");

        assertNotEquals("447700900123", encrypted);
        assertEquals("447700900123", AES.iPhoneDecrypt(encrypted));
    }
}
