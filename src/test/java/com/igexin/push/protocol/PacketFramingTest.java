/*
 * Checks the two-stage codec a connection uses. Outgoing packets become framed bytes through
 * apply, and incoming frames are read from a SocketInput by applyChecked and turned back into
 * typed packets or null. Building PacketConverter with the codec joins it to the chain, which is
 * why its instance is not kept. serverFrame hand-builds the header the tests share, and the
 * sequence counter is a static field shared by every codec.
 */
package com.igexin.push.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.igexin.b.a.b.a.connection.SocketInput;
import com.igexin.push.packet.SessionPacket;
import com.igexin.push.protocol.codec.PacketCodec;
import com.igexin.push.protocol.message.PacketConverter;
import com.igexin.push.protocol.packet.ConnectResultPacket;
import com.igexin.push.protocol.packet.HeartbeatPacket;
import com.igexin.push.protocol.packet.LoginPacket;
import com.igexin.push.protocol.packet.LoginResultPacket;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connection's codec chain: PacketConverter (packet <-> RawPacket) before PacketCodec (RawPacket <-> frame). */
@RunWith(RobolectricTestRunner.class)
public class PacketFramingTest {
    private PacketCodec codec;

    @Before
    public void chain() {
        codec = new PacketCodec();
        new PacketConverter("", codec);
    }

    private static byte[] serverFrame(int mode, int flags, int type, byte[] data) {
        // Header layout as built here: marker 0x0B, a zero byte, mode, flags, a zero int, the body
        // length as a short, then the type byte at index 10. For example, a 1-byte body gives a
        // 12-byte frame.
        return ByteBuffer.allocate(11 + data.length).put((byte) 0x0B).put((byte) 0).put((byte) mode).put((byte) flags)
                .putInt(0).putShort((short) data.length).put((byte) type).put(data).array();
    }

    private Object read(byte[] frame) throws IOException {
        return codec.applyChecked(null, new SocketInput(new ByteArrayInputStream(frame)));
    }

    @Test
    public void packetsBecomeNumberedFrames() {
        // Reset the shared counter so the login frame below carries sequence 1 at index 4.
        PacketCodec.sequence = -1;
        byte[] beat = (byte[]) codec.apply(null, new HeartbeatPacket());
        // A heartbeat has no body: just the 11-byte header, with type 0 at its end.
        assertEquals(11, beat.length);
        assertEquals(0x0B, beat[0]);
        assertEquals(0, beat[10]);

        LoginPacket login = new LoginPacket();
        login.id = 1001;
        login.appId = "app";
        ByteBuffer frame = ByteBuffer.wrap((byte[]) codec.apply(null, login));
        assertEquals(20, frame.get(1));
        assertEquals(1, frame.getInt(4));
        assertEquals(12, frame.getShort(8));
        assertEquals(20, frame.get(10));
        assertEquals(1001L, frame.getLong(11));
    }

    /** Server frames in mode 7 decode by type; the login result and connect result carry their result byte. */
    @Test
    public void serverFramesDecodeByType() throws IOException {
        assertEquals(1, ((LoginResultPacket) read(serverFrame(7, 0, 20, new byte[]{1}))).result);
        assertEquals(0, ((ConnectResultPacket) read(serverFrame(7, 0, 97, new byte[]{0}))).result);
        assertTrue(read(serverFrame(7, 0, 0, new byte[0])) instanceof HeartbeatPacket);
        // Session body: 1000 in the first eight bytes, padded to eleven.
        byte[] session = ByteBuffer.allocate(11).putLong(1000L).array();
        assertEquals(1000L, ((SessionPacket) read(serverFrame(7, 0, 9, session))).sequence);
    }

    /** Mode 1 passes only flagged JSON messages, mode 7 drops flag 32 frames, unknown types and modes give nothing. */
    @Test
    public void framesTheConverterRefuses() throws IOException {
        assertNull(read(serverFrame(1, 0, 0, new byte[0])));
        assertNull(read(serverFrame(7, 32, 20, new byte[]{1})));
        assertNull(read(serverFrame(7, 0, 3, new byte[0])));
        assertNull(read(serverFrame(2, 0, 0, new byte[0])));
        // The header announces three body bytes, and cutting the frame to 12 leaves only one. The
        // read must therefore throw rather than return a partial packet.
        byte[] cut = serverFrame(7, 0, 20, new byte[]{1, 2, 3});
        try {
            read(java.util.Arrays.copyOf(cut, 12));
            fail("a frame cut short must fail the read");
        } catch (IOException expected) {
        }
    }
}
