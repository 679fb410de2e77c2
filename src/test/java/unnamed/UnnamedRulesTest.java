/*
 * Pins down the behaviour the helper classes rely on: iteration that survives removal, a growing
 * ring queue, a bounded least-N collection, length-prefixed deflated blocks, noise mixing in short
 * buffers, HEVC decoder-config and FLV metadata parsing, and digesting. The HEVC test builds its
 * SPS with the Bits writer and escape, both defined at the end. Bits packs fixed-width and
 * Exp-Golomb fields bit by bit. escape adds the emulation-prevention bytes a real stream carries,
 * so the parser has to strip them. assertMixed repeats the mixer check for other lengths and
 * channel counts.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the unnamed/ helpers rest on. */
@RunWith(RobolectricTestRunner.class)
public class UnnamedRulesTest {

    @Test
    public void safeIterableMapSkipsEntriesRemovedWhileIterating() {
        SafeIterableMap<String, Integer> map = new SafeIterableMap<>();
        map.putIfAbsent("a", 1);
        map.putIfAbsent("b", 2);
        map.putIfAbsent("c", 3);
        List<String> seen = new ArrayList<>();
        for (Map.Entry<String, Integer> e : map) {
            seen.add(e.getKey());
            // Removing "b" while the iterator is on "a" means "b" is never visited, and two
            // entries remain.
            if (e.getKey().equals("a")) {
                map.remove("b");
            }
        }
        assertEquals(Arrays.asList("a", "c"), seen);
        assertEquals(2, map.size());
    }

    @Test
    public void circularQueueGrowsKeepingOrderAcrossTheWrap() {
        CircularQueue<Integer> q = new CircularQueue<>();
        for (int i = 0; i < 10; i++) {
            // Ten adds followed by ten removes leave the queue empty, with its head partway into
            // the array, so the next adds wrap around.
            q.addLast(i);
        }
        for (int i = 0; i < 10; i++) {
            q.removeFirst();
        }
        for (int i = 0; i < 20; i++) { // wraps, then grows from 16 to 32
            q.addLast(i);
        }
        assertEquals(32, q.elements.length);
        for (int i = 0; i < 20; i++) {
            // The elements come out as 0 to 19 in insertion order, even though the first of them
            // were written after the wrap.
            assertEquals(Integer.valueOf(i), q.removeFirst());
        }
        assertTrue(q.isEmpty());
    }

    @Test
    public void boundedTopNKeepsTheLeastN() {
        BoundedTopN<Integer> top = BoundedTopN.create(3, Comparator.<Integer>naturalOrder());
        // Of the ten values, only the three smallest in natural order are kept.
        top.addAll(Arrays.asList(9, 5, 1, 8, 4, 2, 7, 3, 0, 6).iterator());
        assertEquals(Arrays.asList(0, 1, 2), top.sortedSnapshot());
    }

    @Test
    public void binaryStreamsDeflatedBlockRoundTripsAndLeavesWhatFollows() throws Exception {
        byte[] data = "hello hello hello hello".getBytes("UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The two unsigned ints read below come before the data: first the plain length, then the
        // compressed length.
        BinaryStreams.writeDeflated(out, data);
        // A trailing marker shows that readInflated consumes exactly the compressed bytes and no
        // more.
        BinaryStreams.writeInt(out, 0x01020304L);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        int length = (int) BinaryStreams.readUnsignedInt(in);
        int compressed = (int) BinaryStreams.readUnsignedInt(in);
        assertArrayEquals(data, BinaryStreams.readInflated(in, compressed, length));
        assertEquals(0x01020304L, BinaryStreams.readUnsignedInt(in));
    }

    @Test
    public void mixerSpreadsNoiseFramesEvenly() {
        // Four mono samples go into eight slots, so the output alternates input with noise.
        ShortBuffer in = ShortBuffer.wrap(new short[] {1000, 1001, 1002, 1003});
        ShortBuffer out = ShortBuffer.allocate(8);
        new ShortBufferMixer().mix(in, out, 1);
        short[] o = out.array();
        for (int i = 0; i < 8; i += 2) {
            assertEquals(1000 + i / 2, o[i]);
            // The noise stays below 300, which is why assertMixed treats any value of 1000 or more
            // as input.
            assertTrue(o[i + 1] < 300);
        }
        assertMixed(new short[] {1000, 1001, 1002, 1003}, 5, 1); // input longer than the noise
        assertMixed(new short[] {1000, 1001, 1002, 1003, 1004, 1005}, 12, 2); // stereo pairs stay in order
    }

    /**
     * Checks that every output slot is written and that the input values appear, in order, among
     * the noise; this relies on every input being at least 1000.
     */
    private static void assertMixed(short[] input, int size, int channels) {
        ShortBuffer out = ShortBuffer.allocate(size);
        new ShortBufferMixer().mix(ShortBuffer.wrap(input), out, channels);
        assertEquals(size, out.position()); // every place written
        int next = 0;
        for (short v : out.array()) {
            if (v >= 1000) assertEquals(input[next++], v); // noise is below 300
        }
        assertEquals(input.length, next); // every input value, in order
    }

    @Test
    public void hevcConfigReadsSpsFields() throws Exception {
        Bits b = new Bits();
        // The NAL header is 0x4201 (type 33, SPS); next come the profile byte (profile 1), 32
        // compatibility flags 0x60000000, 48 constraint bits that start 0x90, and level 93.
        b.put(0x4201, 16).put(0x01, 8).put(0x01, 8).put(0x60000000L, 32).put(0x90, 8).put(0, 40).put(93, 8);
        // The Exp-Golomb fields are the SPS id 0, chroma format 1, width 64, height 48, no
        // conformance window, then bit depths of luma minus 8 = 0 and chroma minus 8 = 0.
        b.ue(0).ue(1).ue(64).ue(48).put(0, 1).ue(0).ue(0).put(1, 1);
        byte[] sps = escape(b.bytes());
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        c.write(new byte[21]);
        // After 21 zero bytes, 0xFF sets the low two bits to 3, giving 4-byte length fields; then
        // one array of NAL type 33 holding one NAL unit of sps.length bytes.
        c.write(new byte[] {(byte) 0xFF, 1, (byte) (0x80 | 33), 0, 1, 0, (byte) sps.length});
        c.write(sps);
        HevcDecoderConfig config = HevcDecoderConfig.parse(new ParsableByteArray(c.toByteArray()));
        assertEquals(4, config.nalUnitLengthFieldLength);
        assertEquals(64, config.width);
        assertEquals(48, config.height);
        assertEquals(8, config.bitDepthLuma);
        // The compatibility flags 0x60000000 read with their bits reversed give 6, and the
        // constraint bytes 0x90 follow, trailing zeros dropped.
        assertEquals("hvc1.1.6.L93.90", config.codecs);
        // The initialization data is the SPS with four extra bytes in front of it.
        assertEquals(4 + sps.length, config.initializationData.get(0).length);
    }

    @Test
    public void flvMetadataWithBlankNamesReadsDurationAndKeyframes() throws Exception {
        // The hidden names are blank, so one blank key carries both the duration and the keyframe index.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(2);
        o.write(0);
        o.write(0); // "" string
        o.write(8);
        o.write(new byte[] {0, 0, 0, 1, 0, 0}); // ecma array of 1, key ""
        o.write(3); // object
        o.write(new byte[] {0, 0, 10});
        o.write(new byte[] {0, 0, 0, 0, 0, 0, 9}); // strict array (type 10) of 0, then key "" and end (9)
        MetadataTagPayloadReader reader = new MetadataTagPayloadReader();
        // The reader returns false for this payload and collects no keyframes from the empty
        // strict array.
        assertFalse(reader.c(new yw0(o.toByteArray()), 0));
        assertEquals(0, reader.getKeyframeTimesUs().length);
        // This value is Long.MIN_VALUE + 1, so no duration was taken from the object.
        assertEquals(-9223372036854775807L, reader.getDurationUs());
    }

    @Test
    public void digestWithHiddenAlgorithmFallsThroughToBlank() {
        // An empty string comes back instead of a hex digest.
        assertEquals("", DigestUtil.hash("text"));
    }

    /**
     * Inserts a 0x03 byte wherever two zero bytes come before a byte of 3 or less, as H.264 and
     * H.265 emulation prevention does; for example, 00 00 01 becomes 00 00 03 01.
     */
    static byte[] escape(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int zeros = 0;
        for (byte x : raw) {
            if (zeros == 2 && (x & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(x);
            // The zero count restarts after an inserted 3 and after any nonzero byte.
            zeros = x == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    static final class Bits {
        private final StringBuilder bits = new StringBuilder();

        /**
         * Appends the low count bits of value, most significant first, as the characters '0' and
         * '1'.
         */
        Bits put(long value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                bits.append((value >>> i) & 1);
            }
            return this;
        }

        /**
         * Exp-Golomb coding: for 64, v = 65 = 1000001 has 7 bits, so 6 zeros and then those 7 bits
         * are written.
         */
        Bits ue(int value) {
            int v = value + 1;
            int len = 32 - Integer.numberOfLeadingZeros(v);
            return put(0, len - 1).put(v, len);
        }

        byte[] bytes() {
            // Pads with zero bits up to a whole byte.
            while (bits.length() % 8 != 0) {
                bits.append('0');
            }
            byte[] out = new byte[bits.length() / 8];
            for (int i = 0; i < out.length; i++) {
                // parseInt on 8 bits gives 0 to 255, and the cast keeps the low byte, so 255
                // becomes -1.
                out[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
            }
            return out;
        }
    }
}
