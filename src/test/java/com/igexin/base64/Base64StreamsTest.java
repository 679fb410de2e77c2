package com.igexin.base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64StreamsTest {

    private static int readAll(String text) throws IOException {
        Base64InputStream in = new Base64InputStream(new ByteArrayInputStream(text.getBytes()));
        int n = 0;
        while (in.read() != -1) {
            n++;
        }
        return n;
    }

    /** Decoding: empty input ends at once, line breaks are skipped, a padded group ends the data and anything but line breaks after it is refused; the alphabet is a hidden string, so letters are refused too. */
    @Test
    public void decodeRulesAndHiddenAlphabet() throws Exception {
        assertEquals(0, readAll(""));
        assertEquals(1, readAll("\r\n===="));
        assertEquals(1, readAll("====\r\n"));
        for (String bad : new String[]{"====x", "QUJD"}) {
            try {
                readAll(bad);
                fail(bad);
            } catch (IOException expected) {
            }
        }
    }

    /** Encoding: a full group is looked up in the hidden (blank) alphabet, so writing throws. */
    @Test(expected = StringIndexOutOfBoundsException.class)
    public void encodeNeedsTheHiddenAlphabet() throws Exception {
        Base64OutputStream out = new Base64OutputStream(new ByteArrayOutputStream(), 76);
        out.write(new byte[]{1, 2, 3});
    }
}
