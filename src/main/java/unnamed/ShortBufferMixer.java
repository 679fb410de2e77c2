/*
 * Fills an output buffer with the input samples interleaved with random filler samples, spreading
 * the filler frames evenly between the input frames.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.ShortBuffer;
import java.util.Random;

public class ShortBufferMixer implements BufferMixer {

    /**
     * Shared by all instances; nextShort draws filler values from 0 to 299.
     */
    public static final Random random = new Random();

    public static short nextShort() {
        return (short) random.nextInt(300);
    }

    public static float ratio(int count, int total) {
        return count / ((float) total);
    }

    @Override
    public void mix(ShortBuffer part1, ShortBuffer outPart, int channels) {
        // The input must leave strictly more room in outPart than it fills, and that surplus
        // becomes filler.
        if (part1.remaining() >= outPart.remaining()) throw new IllegalArgumentException(
                StringDecoder._se_v1("").intern());
        if (!(channels == 1 || channels == 2))
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + channels);

        // Integer division leaves a trailing odd sample of a stereo input unread.
        int calcFrames = part1.remaining() / channels;
        int restFrames = (int) Math
                .floor((outPart.remaining() - part1.remaining()) / (double) channels);
        // Each ratio starts at 1 and tracks the fraction of that source's frames still to write.
        // Each step emits from whichever source has the larger fraction left, and input wins ties.
        // With 2 input frames and 1 filler frame, the order is input, filler, input.
        float inputRatio = ratio(calcFrames, calcFrames);
        float noiseRatio = ratio(restFrames, restFrames);
        int totalRest = restFrames;
        int remainingFrames = calcFrames;
        while (remainingFrames > 0 || restFrames > 0) {
            if (inputRatio >= noiseRatio) {
                outPart.put(part1.get());
                if (channels == 2) {
                    outPart.put(part1.get());
                }
                remainingFrames--;
                inputRatio = ratio(remainingFrames, calcFrames);
            } else {
                outPart.put(nextShort());
                if (channels == 2) {
                    outPart.put(nextShort());
                }
                restFrames--;
                noiseRatio = ratio(restFrames, totalRest);
            }
        }
    }
}
