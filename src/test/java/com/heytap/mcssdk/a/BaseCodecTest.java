package com.heytap.mcssdk.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.codec.DecoderException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseCodecTest {
    /** A 3-byte/4-char unit codec over the letters a-z, enough to drive the base's shared rules. */
    private static b codec(int lineLength) {
        return new b(3, 4, lineLength, 2) {
            public void a(byte[] in, int pos, int avail) { }

            public void b(byte[] in, int pos, int avail) { }

            public boolean b(byte octet) {
                return octet >= 'a' && octet <= 'z';
            }
        };
    }

    /** Encoded length is whole units, plus a separator per started line when chunked. */
    @Test
    public void encodedLengthEstimate() {
        assertEquals(8, codec(0).m(new byte[4]));
        assertEquals(80 + 2 * 2, codec(76).m(new byte[60]));
    }

    /** Alphabet tests: padding and whitespace only when allowed; wrong input types are refused. */
    @Test(expected = DecoderException.class)
    public void alphabetAndInputTypes() throws Exception {
        b c = codec(0);
        assertTrue(c.d("ab= c\n"));
        assertFalse(c.b("ab=".getBytes(), false));
        assertFalse(c.l("12".getBytes()));
        assertTrue(c.l("1=".getBytes()));
        c.decode(Integer.valueOf(1));
    }
}
