/*
 * Parses an H.265 sequence parameter set far enough to get the profile, tier, level, cropped
 * picture size and bit depths. The payload first goes through unescape to drop emulation
 * prevention bytes. A BitReader then walks it field by field in spec order, so each read depends
 * on the bits used before it. Fields that are not needed are skipped by bit count.
 */
package unnamed;

/** NAL unit helpers: the start code and the H.265 sequence parameter set fields up to the bit depths. */
public final class NalUnitUtil {
    public static final byte[] NAL_START_CODE = {0, 0, 0, 1};

    private NalUnitUtil() {
    }

    /** The SPS fields a decoder configuration needs. */
    public static final class H265SpsData {
        public int generalProfileSpace;
        public boolean generalTierFlag;
        public int generalProfileIdc;
        public int generalProfileCompatibilityFlags;
        public int[] constraintBytes = new int[6];
        public int generalLevelIdc;
        public int seqParameterSetId;
        public int chromaFormat;
        public int width;
        public int height;
        public int bitDepthLuma;
        public int bitDepthChroma;
        /** Taken as square: the VUI aspect ratio is not read. */
        public float pixelWidthHeightRatio = 1f;
    }

    /** Parses the SPS NAL unit in data[start, end) (its 2-byte header first). */
    public static H265SpsData parseH265SpsNalUnit(byte[] data, int start, int end) {
        BitReader r = new BitReader(unescape(data, start, end));
        r.skip(16); // NAL unit header
        H265SpsData sps = new H265SpsData();
        r.skip(4); // sps_video_parameter_set_id
        int maxSubLayersMinus1 = r.bits(3);
        r.skip(1); // sps_temporal_id_nesting_flag
        sps.generalProfileSpace = r.bits(2);
        sps.generalTierFlag = r.bits(1) == 1;
        sps.generalProfileIdc = r.bits(5);
        // Two 16-bit reads make up the 32 compatibility flags, with the first read in the high
        // half.
        sps.generalProfileCompatibilityFlags = (r.bits(16) << 16) | r.bits(16);
        for (int i = 0; i < 6; i++) {
            sps.constraintBytes[i] = r.bits(8);
        }
        sps.generalLevelIdc = r.bits(8);
        // For each sub-layer, 88 profile bits and 8 level bits are marked for skipping when
        // present, and skipped only after all the flags are read.
        int toSkip = 0;
        for (int i = 0; i < maxSubLayersMinus1; i++) {
            if (r.bits(1) == 1) { // sub_layer_profile_present_flag
                toSkip += 88;
            }
            if (r.bits(1) == 1) { // sub_layer_level_present_flag
                toSkip += 8;
            }
        }
        if (maxSubLayersMinus1 > 0) {
            // Reserved 2-bit slots pad the flags to eight entries: with maxSubLayersMinus1 of 1, 2
            // bits of flags are followed by 14 reserved bits.
            r.skip(2 * (8 - maxSubLayersMinus1));
        }
        r.skip(toSkip);
        sps.seqParameterSetId = r.ue();
        sps.chromaFormat = r.ue();
        if (sps.chromaFormat == 3) {
            r.skip(1); // separate_colour_plane_flag
        }
        int width = r.ue();
        int height = r.ue();
        if (r.bits(1) == 1) { // conformance_window_flag
            int left = r.ue();
            int right = r.ue();
            int top = r.ue();
            int bottom = r.ue();
            // Crop offsets count in chroma units: 4:2:0 (format 1) doubles both, so a coded height
            // of 1088 with a bottom offset of 4 gives 1080.
            int subWidthC = sps.chromaFormat == 1 || sps.chromaFormat == 2 ? 2 : 1;
            int subHeightC = sps.chromaFormat == 1 ? 2 : 1;
            width -= subWidthC * (left + right);
            height -= subHeightC * (top + bottom);
        }
        sps.width = width;
        sps.height = height;
        // Coded as depth minus 8, so a ue value of 2 gives 10-bit.
        sps.bitDepthLuma = r.ue() + 8;
        sps.bitDepthChroma = r.ue() + 8;
        return sps;
    }

    /** Removes emulation prevention bytes (the 3 in 00 00 03). */
    static byte[] unescape(byte[] data, int start, int end) {
        byte[] out = new byte[end - start];
        int n = 0;
        int zeros = 0;
        for (int i = start; i < end; i++) {
            int b = data[i] & 0xFF;
            // After two zeros a 3 is dropped and the count reset, so 00 00 03 01 becomes 00 00 01.
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            zeros = b == 0 ? zeros + 1 : 0;
            out[n++] = (byte) b;
        }
        // Trims the result to the bytes kept, which is fewer than the input whenever any byte was
        // dropped.
        return java.util.Arrays.copyOf(out, n);
    }

    /** Reads bits, most significant first, and unsigned Exp-Golomb codes. */
    static final class BitReader {
        private final byte[] data;
        private int bit;

        BitReader(byte[] data) {
            this.data = data;
        }

        void skip(int count) {
            bit += count;
        }

        int bits(int count) {
            int value = 0;
            for (int i = 0; i < count; i++, bit++) {
                // bit >> 3 picks the byte and 7 - (bit & 7) the bit within it, most significant
                // first; reading past the end throws ArrayIndexOutOfBoundsException.
                value = (value << 1) | ((data[bit >> 3] >> (7 - (bit & 7))) & 1);
            }
            return value;
        }

        int ue() {
            int leadingZeros = 0;
            while (bits(1) == 0) {
                leadingZeros++;
            }
            // Counts n leading zeros, then reads n bits: 00101 has n of 2 and suffix 1, giving 3 +
            // 1 = 4; a lone 1 gives 0.
            return (1 << leadingZeros) - 1 + (leadingZeros > 0 ? bits(leadingZeros) : 0);
        }
    }
}
