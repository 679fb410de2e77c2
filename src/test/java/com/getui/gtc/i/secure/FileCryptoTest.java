/*
 * Checks FileCrypto's payload unwrapping. A ByteCodec-encoded body is placed after 8 zero bytes in
 * a buffer 16 bytes longer than the body, and unwrapping must give back the original bytes. A
 * 15-byte buffer must give null, and digestHex must return null.
 */
package com.getui.gtc.i.secure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileCryptoTest {

  @Test
  public void payloadRoundTripAndShortInput() {
    byte[] data = "gtc-cache".getBytes();
    // the digest name is a hidden "" string: digestHex gives null, so wrapPayload cannot pad
    assertNull(FileCrypto.digestHex("x"));
    byte[] enc = com.getui.gtc.internal.codec.ByteCodec.encode(data);
    // Eight free bytes before the body and eight after it. The copy starts at offset 8.
    byte[] wrapped = new byte[enc.length + 16];
    System.arraycopy(enc, 0, wrapped, 8, enc.length);
    // ByteCodecLength encodes the data again, so this pins that encoding is repeatable in length
    // and that the framing adds exactly 16 bytes.
    assertEquals(ByteCodecLength(data) + 16, wrapped.length);
    assertArrayEquals(data, FileCrypto.unwrapPayload(wrapped));
    // A 15-byte buffer is shorter than the 16 bytes of framing built above and must give null
    // rather than throwing.
    assertNull(FileCrypto.unwrapPayload(new byte[15]));
  }

  private static int ByteCodecLength(byte[] data) {
    return com.getui.gtc.internal.codec.ByteCodec.encode(data).length;
  }
}
