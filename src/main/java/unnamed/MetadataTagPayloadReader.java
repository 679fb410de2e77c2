/*
 * Parses an FLV script-data tag in AMF0 form to pull out the stream duration and keyframe index. c
 * first checks that the tag starts with a string equal to a decoded name and then reads an ECMA
 * array with readEcmaArray. From that map it takes a duration in seconds and a nested map holding
 * two parallel lists of keyframe positions and times. The static readers call one another
 * recursively through readAmfValue, and each nested value is read from the same buffer position in
 * order.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.exoplayer2.extractor.flv.TagPayloadReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MetadataTagPayloadReader extends TagPayloadReader {
    /**
     * This is ExoPlayer's C.TIME_UNSET value, and it stays in place when no positive duration is
     * found.
     */
    public long durationUs = -9223372036854775807L;
    /**
     * Starts empty and is replaced only by a successful keyframe parse; any bad entry resets it to
     * empty.
     */
    public long[] keyframeTimesUs = new long[0];
    public long[] keyframePositions = new long[0];

    /**
     * Always returns true, so every tag is handed to c.
     */
    @Override
    public boolean b(yw0 parsableByteArray) {
        return true;
    }

    public MetadataTagPayloadReader() {
        super(new DummyTrackOutput());
    }

    public static int readAmfType(yw0 parsableByteArray) {
        return parsableByteArray.H();
    }

    // Dispatches on the AMF type marker; unknown types yield null.
    public static Object readAmfValue(yw0 parsableByteArray, int i) {
        if (i == 0) {
            return readDouble(parsableByteArray);
        }
        if (i == 1) {
            return readBoolean(parsableByteArray);
        }
        if (i == 2) {
            return readString(parsableByteArray);
        }
        if (i == 3) {
            return readObject(parsableByteArray);
        }
        if (i == 8) {
            return readEcmaArray(parsableByteArray);
        }
        if (i == 10) {
            return readStrictArray(parsableByteArray);
        }
        if (i != 11) {
            return null;
        }
        return readDate(parsableByteArray);
    }

    public static Boolean readBoolean(yw0 parsableByteArray) {
        return Boolean.valueOf(parsableByteArray.H() == 1);
    }

    public static Double readDouble(yw0 parsableByteArray) {
        return Double.valueOf(Double.longBitsToDouble(parsableByteArray.A()));
    }

    /**
     * The count from N is used both as the amount passed to V and as the length of the String
     * built from e() starting at the offset f() reported before the advance. The bytes are decoded
     * with the platform default charset.
     */
    public static String readString(yw0 parsableByteArray) {
        int N = parsableByteArray.N();
        int f = parsableByteArray.f();
        parsableByteArray.V(N);
        return new String(parsableByteArray.e(), f, N);
    }

    public static ArrayList<Object> readStrictArray(yw0 parsableByteArray) {
        int L = parsableByteArray.L();
        // The initial capacity is capped by a() and floored at 0, so a negative or very large
        // declared count cannot size the list beyond that; the loop still runs L times.
        ArrayList<Object> arrayList = new ArrayList<>(Math.max(0, Math.min(L, parsableByteArray.a())));
        for (int i = 0; i < L; i++) {
            // Elements of unknown type come back null and are dropped, so the list can be shorter
            // than the declared count and later indexes shift down.
            Object readAmfValue = readAmfValue(parsableByteArray, readAmfType(parsableByteArray));
            if (readAmfValue != null) {
                arrayList.add(readAmfValue);
            }
        }
        return arrayList;
    }

    /**
     * The number is the milliseconds value, truncated to long; AMF0 dates carry a 16-bit time-zone
     * field after it, and V(2) is called for those two bytes, which are not used.
     */
    public static Date readDate(yw0 parsableByteArray) {
        Date date = new Date((long) readDouble(parsableByteArray).doubleValue());
        parsableByteArray.V(2);
        return date;
    }

    public static HashMap<String, Object> readObject(yw0 parsableByteArray) {
        HashMap<String, Object> hashMap = new HashMap<>();
        while (true) {
            // The key is read before its type marker, and there is no count, so the loop relies
            // entirely on the type-9 end marker.
            String readString = readString(parsableByteArray);
            int readAmfType = readAmfType(parsableByteArray);
            // Type 9 marks the end of the object.
            if (readAmfType == 9) {
                return hashMap;
            }
            Object readAmfValue = readAmfValue(parsableByteArray, readAmfType);
            // A key whose value has an unknown type is left out; a repeated key keeps the last
            // value read.
            if (readAmfValue != null) {
                hashMap.put(readString, readAmfValue);
            }
        }
    }

    /**
     * Reads a count L first, then that many key and value pairs; unlike readObject it does not
     * consume the end marker that may follow.
     */
    public static HashMap<String, Object> readEcmaArray(yw0 parsableByteArray) {
        int L = parsableByteArray.L();
        HashMap<String, Object> hashMap = new HashMap<>(Math.max(0, Math.min(L, parsableByteArray.a())));
        for (int i = 0; i < L; i++) {
            String readString = readString(parsableByteArray);
            Object readAmfValue = readAmfValue(parsableByteArray, readAmfType(parsableByteArray));
            if (readAmfValue != null) {
                hashMap.put(readString, readAmfValue);
            }
        }
        return hashMap;
    }

    @Override
    public boolean c(yw0 parsableByteArray, long timeUs) {
        if (readAmfType(parsableByteArray) != 2) {
            return false;
        }
        String readString = readString(parsableByteArray);
        if (!StringDecoder.decode("").intern().equals(readString)) {
            return false;
        }
        // Stops when nothing follows the name, before the type read below is attempted.
        if (parsableByteArray.a() == 0) {
            return false;
        }
        if (readAmfType(parsableByteArray) != 8) {
            return false;
        }
        Map metadata = readEcmaArray(parsableByteArray);
        Object durationSecondsObj = metadata.get(StringDecoder.decode("").intern());
        if (durationSecondsObj instanceof Double) {
            double doubleValue = ((Double) durationSecondsObj).doubleValue();
            // Seconds become microseconds, so 12.5 gives 12,500,000; zero, negative or non-Double
            // values leave durationUs unchanged.
            if (doubleValue > 0.0d) {
                this.durationUs = (long) (doubleValue * 1000000.0d);
            }
        }
        Object keyFramesObj = metadata.get(StringDecoder.decode("").intern());
        // Without a keyframe map the duration is still kept, but the keyframe arrays keep their
        // previous contents.
        if (!(keyFramesObj instanceof Map)) {
            return false;
        }
        Map keyFrames = (Map) keyFramesObj;
        Object positionsObj = keyFrames.get(StringDecoder.decode("").intern());
        Object timesSecondsObj = keyFrames.get(StringDecoder.decode("").intern());
        if (!(positionsObj instanceof List) || !(timesSecondsObj instanceof List)) {
            return false;
        }
        List positions = (List) positionsObj;
        List timesSeconds = (List) timesSecondsObj;
        // Only paired entries are used: with 3 positions and 2 times the arrays get 2 entries.
        int size = Math.min(positions.size(), timesSeconds.size());
        this.keyframeTimesUs = new long[size];
        this.keyframePositions = new long[size];
        for (int i = 0; i < size; i++) {
            Object positionObj = positions.get(i);
            Object timeSecondsObj = timesSeconds.get(i);
            if ((timeSecondsObj instanceof Double) && (positionObj instanceof Double)) {
                // A time of 1.5 s is stored as 1,500,000 µs, and positions are truncated to long.
                this.keyframeTimesUs[i] = (long) (((Double) timeSecondsObj).doubleValue() * 1000000.0d);
                this.keyframePositions[i] = ((Double) positionObj).longValue();
            } else {
                // Any non-Double entry discards the partly filled arrays, so the two arrays are
                // either complete or empty.
                this.keyframeTimesUs = new long[0];
                this.keyframePositions = new long[0];
                return false;
            }
        }
        return false;
    }

    public long getDurationUs() {
        return this.durationUs;
    }

    /**
     * Returns the field's array itself, so changes made by a caller are seen by this reader.
     */
    public long[] getKeyframePositions() {
        return this.keyframePositions;
    }

    public long[] getKeyframeTimesUs() {
        return this.keyframeTimesUs;
    }
}
